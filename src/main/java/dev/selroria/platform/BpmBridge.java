package dev.selroria.platform;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;

/**
 * Reflection bridge to BetterPlayerModel (id: "better_player_model"):
 *   - com.elfmcys.yesstevemodel.client.event.ReplacePlayerHandRenderEvent.onRenderArm(Player, HumanoidArm, PoseStack, SubmitNodeCollector, int)
 *   - com.elfmcys.yesstevemodel.capability.PlayerCapability (for the probe)
 *
 * Methods are bound lazily on first use.
 *
 * <p>Two-stage guard for {@link #renderArm}:
 * <ol>
 *   <li>{@link #isAvailable()} — runs {@link #init()}. Returns false unless BPM is
 *       loaded and every needed reflection target bound successfully.</li>
 *   <li>{@link #probeCustomHands(Player)} per-arm decision — the caller calls this first
 *       and only invokes {@link #renderArm} when the arm being rendered has a custom hand.</li>
 * </ol>
 */
public final class BpmBridge {

    /**
     * Fabric mod id used to decide whether any BPM class lookup is attempted.
     */
    public static final String MOD_ID = "better_player_model";

    /**
     * Set on first init() so binding is tried once per session; a failed bind is never retried.
     */
    private static boolean initTried;
    private static boolean available;

    /**
     * Core handles are set only inside init(); the code reads them only after isAvailable()
     * returns true.
     */
    private static Method onRenderArmMethod;
    // com.elfmcys.yesstevemodel.client.renderer.ModelPreviewRenderer.setPreviewMode(boolean),
    // switched on around the BPM call in renderArm.
    private static Method setPreviewModeMethod;

    private static Method capabilityGetMethod;
    private static Method isModelActiveMethod;
    private static Method getModelAssemblyMethod;
    private static Method getAnimationBundleMethod;
    private static Method getArmModelMethod;
    private static Field hasCustomLeftHandField;
    private static Field hasCustomRightHandField;

    /**
     * Diagnostic-probe bindings. These reach into internal BPM fields and are strictly
     * optional — the bridge works without them. If they failed to bind, the diagnostic
     * is skipped but the arm takeover continues to function.
     */
    private static Method getRenderShapeMethod;       // GeoEntity.getRenderShape()
    /**
     * Null when the diagnostic group failed to bind; every use checks for null first.
     */
    private static Method isValidMethod;              // GeoEntity.ModelWrapper.isValid()
    private static Method getModelIdMethod;           // GeoEntity.getModelId()
    private static Field entityField;                 // AnimatableEntity.entity
    private static Field tickCountField;              // net.minecraft.world.entity.Entity.tickCount
    private static Field updateTicksField;            // GeoEntity.updateTicks

    /**
     * Number of diagnostic dumps written so far. The diagnostic is limited to the first
     * {@value #MAX_DIAGNOSTIC_CALLS} probeCustomHands calls so the log isn't spammed.
     */
    private static int diagnosticCallsLogged;
    /**
     * Shared counter across all players and arms, so only five dumps are ever written in total.
     */
    private static final int MAX_DIAGNOSTIC_CALLS = 5;

    // GeoEntity.tickModel(), invoked on the player's capability in probeCustomHands() before
    // its custom-hand flags are read.
    private static Method tickModelMethod;

    private BpmBridge() {}

    public static boolean isModLoaded() {
        return FabricLoader.getInstance().isModLoaded(MOD_ID);
    }

    /**
     * Synchronized so that concurrent first calls cannot both run the binding.
     */
    private static synchronized void init() {
        if (initTried) {
            return;
        }
        // Marked before the work, so an exception in binding still counts as tried.
        initTried = true;
        // Without BPM loaded, available stays false and no BPM class is looked up.
        if (!isModLoaded()) {
            return;
        }
        try {
            Class<?> eventClass = Class.forName("com.elfmcys.yesstevemodel.client.event.ReplacePlayerHandRenderEvent");
            onRenderArmMethod = eventClass.getMethod(
                "onRenderArm",
                Player.class, HumanoidArm.class, PoseStack.class,
                SubmitNodeCollector.class, int.class
            );

            Class<?> capClass = Class.forName("com.elfmcys.yesstevemodel.capability.PlayerCapability");
            capabilityGetMethod = capClass.getMethod("get", Player.class);
            isModelActiveMethod = capClass.getMethod("isModelActive");
            getModelAssemblyMethod = capClass.getMethod("getModelAssembly");

            Class<?> assemblyClass = Class.forName("com.elfmcys.yesstevemodel.client.model.ModelAssembly");
            getAnimationBundleMethod = assemblyClass.getMethod("getAnimationBundle");

            Class<?> bundleClass = Class.forName("com.elfmcys.yesstevemodel.client.model.PlayerModelBundle");
            getArmModelMethod = bundleClass.getMethod("getArmModel");

            Class<?> geoModelClass = Class.forName("com.elfmcys.yesstevemodel.geckolib3.geo.render.built.GeoModel");
            hasCustomLeftHandField = geoModelClass.getField("hasCustomLeftHand");
            hasCustomRightHandField = geoModelClass.getField("hasCustomRightHand");

            // Preview-mode toggle used around the BPM call in renderArm.
            Class<?> previewClass = Class.forName("com.elfmcys.yesstevemodel.client.renderer.ModelPreviewRenderer");
            setPreviewModeMethod = previewClass.getMethod("setPreviewMode", boolean.class);

            // Ticked from inside probeCustomHands. See the field comment above.
            Class<?> geoEntityClass = Class.forName("com.elfmcys.yesstevemodel.client.entity.GeoEntity");
            tickModelMethod = geoEntityClass.getMethod("tickModel");

            // Diagnostic-only handles — see field comments above. If any of these fail to bind
            // the bridge keeps working; only the diagnostic dump is missing. We bind them
            // in a separate group so a partial failure here can't kill the core bindings.
            try {
                // If any binding in this group throws, all six diagnostic handles are reset to
                // null below, including those that had bound.
                getRenderShapeMethod = geoEntityClass.getMethod("getRenderShape");
                Class<?> modelWrapperClass = Class.forName("com.elfmcys.yesstevemodel.client.entity.GeoEntity$ModelWrapper");
                isValidMethod = modelWrapperClass.getMethod("isValid");
                getModelIdMethod = geoEntityClass.getMethod("getModelId");
                Class<?> animatableEntityClass = Class.forName("com.elfmcys.yesstevemodel.geckolib3.core.AnimatableEntity");
                entityField = animatableEntityClass.getField("entity");
                // GeoEntity.updateTicks is not public; getDeclaredField + setAccessible is OK
                // because we only READ it for the diagnostic. Tick state is driven by calling
                // the public GeoEntity.tickModel().
                updateTicksField = geoEntityClass.getDeclaredField("updateTicks");
                // setAccessible is needed because updateTicks is looked up with getDeclaredField
                // rather than getField.
                updateTicksField.setAccessible(true);
                // The diagnostic also includes the entity's tick count so a stalled entity
                // is identifiable at a glance.
                tickCountField = Entity.class.getField("tickCount");
            } catch (Throwable diagBindFailed) {
                // Drop the diagnostic bindings but keep the core bridge alive.
                getRenderShapeMethod = null;
                isValidMethod = null;
                getModelIdMethod = null;
                entityField = null;
                updateTicksField = null;
                tickCountField = null;
            }

            // Reached only when every core binding succeeded; setPreviewModeMethod and
            // tickModelMethod are therefore non-null when available is true.
            available = true;
        } catch (Throwable t) {
            // Any core failure disables the whole bridge; handles bound before the failure stay
            // set but go unused.
            available = false;
            PunchyLog.warn("Could not bind to BetterPlayerModel - hand takeover disabled", t);
        }
    }

    public static boolean isAvailable() {
        // Cheap after the first call because init() returns at once once initTried is set.
        init();
        return available;
    }

    /**
     * Which hands, if any, the active BPM model's arm model declares as custom.
     * {@code UNKNOWN} means the state could not be determined.
     */
    public enum CustomHandState { NONE, LEFT_ONLY, RIGHT_ONLY, BOTH, UNKNOWN }

    /**
     * Probe the player's PlayerCapability and read the arm model's hasCustom* fields.
     * Returns the combined state across both hands.
     *
     * <p>Calls {@code GeoEntity.tickModel()} on the capability before reading its state.
     *
     * <p>Returns {@link CustomHandState#UNKNOWN} when BPM is not available, the player is
     * null, or any reflection step throws; {@link CustomHandState#NONE} when the player has
     * no capability, no active model, or no arm model.
     */
    public static CustomHandState probeCustomHands(Player player) {
        // UNKNOWN here is treated by the caller the same as NONE: no substitution.
        if (!isAvailable() || player == null) {
            return CustomHandState.UNKNOWN;
        }
        try {
            @SuppressWarnings("unchecked")
            Optional<Object> capOpt = (Optional<Object>) capabilityGetMethod.invoke(null, player);
            // An absent capability counts as a definite "no custom hand", not as an error.
            if (capOpt == null || capOpt.isEmpty()) {
                return CustomHandState.NONE;
            }
            Object cap = capOpt.get();

            // Capture the pre-tick render shape only when we still need diagnostic data; the
            // string is unused otherwise.
            String beforeStatus = null;
            // Read before tickModel so the log can compare the state before and after the tick.
            if (diagnosticCallsLogged < MAX_DIAGNOSTIC_CALLS && getRenderShapeMethod != null) {
                beforeStatus = describeRenderShape(cap);
            }

            // Must run before the custom-hand fields are read below; its exceptions fall to the
            // outer catch and yield UNKNOWN.
            tickModelMethod.invoke(cap);

            // Diagnostic dump, first MAX_DIAGNOSTIC_CALLS probes only. Includes the entity's
            // vanilla tickCount so a stalled entity can be told apart from BPM state that
            // isn't updating.
            if (diagnosticCallsLogged < MAX_DIAGNOSTIC_CALLS && getRenderShapeMethod != null) {
                // Incremented before the reads, so a failing dump still uses up one of the five
                // slots.
                diagnosticCallsLogged++;
                try {
                    String afterStatus = describeRenderShape(cap);
                    String modelId = getModelIdMethod != null
                        ? String.valueOf(getModelIdMethod.invoke(cap))
                        : "?";
                    String tickInfo = "?";
                    if (entityField != null && tickCountField != null && updateTicksField != null) {
                        Object entity = entityField.get(cap);
                        // -1 marks a null entity in the log.
                        int tickCount = entity != null ? tickCountField.getInt(entity) : -1;
                        int updateTicks = updateTicksField.getInt(cap);
                        tickInfo = "entity.tickCount=" + tickCount + " updateTicks(before-tick)=" + updateTicks;
                    }
                    PunchyLog.warn(
                        "diagnostic #" + diagnosticCallsLogged
                            + ": cap#" + System.identityHashCode(cap)
                            + " modelId=" + modelId
                            + " " + tickInfo
                            + " renderShape before tickModel()=" + beforeStatus
                            + " after=" + afterStatus,
                        null
                    );
                } catch (Throwable diagnosticError) {
                    PunchyLog.warn("diagnostic: failed to read PlayerCapability state", diagnosticError);
                }
            }

            // Unboxing throws if isModelActive returns null; the outer catch then yields UNKNOWN.
            boolean active = (Boolean) isModelActiveMethod.invoke(cap);
            if (!active) return CustomHandState.NONE;
            Object assembly = getModelAssemblyMethod.invoke(cap);
            if (assembly == null) return CustomHandState.NONE;
            // A null bundle makes getArmModel throw, which yields UNKNOWN rather than NONE.
            Object bundle = getAnimationBundleMethod.invoke(assembly);
            Object armModel = getArmModelMethod.invoke(bundle);
            if (armModel == null) return CustomHandState.NONE;

            boolean left = hasCustomLeftHandField.getBoolean(armModel);
            boolean right = hasCustomRightHandField.getBoolean(armModel);
            if (left && right) return CustomHandState.BOTH;
            if (left) return CustomHandState.LEFT_ONLY;
            if (right) return CustomHandState.RIGHT_ONLY;
            return CustomHandState.NONE;
        } catch (Throwable t) {
            PunchyLog.warn("probeCustomHands failed", t);
            return CustomHandState.UNKNOWN;
        }
    }

    /**
     * Read whether renderShape is non-null + isValid (for the diagnostic dump).
     */
    private static String describeRenderShape(Object cap) {
        try {
            Object renderShape = getRenderShapeMethod.invoke(cap);
            if (renderShape == null) return "null";
            return isValidMethod != null
                ? "non-null,isValid=" + isValidMethod.invoke(renderShape)
                : "non-null";
        } catch (Throwable t) {
            // Never throws, so the before/after diagnostic text is always produced.
            return "error(" + t + ")";
        }
    }

    /**
     * Call BPM's hand renderer for the given arm. The caller is expected to have checked
     * the custom-hand state via {@link #probeCustomHands(Player)} first.
     *
     * <p>The BPM call is bracketed with
     * {@code ModelPreviewRenderer.setPreviewMode(true)} / {@code (false)}.
     * Returns whether BPM reported that it rendered the arm.
     */
    public static boolean renderArm(
        Player player,
        HumanoidArm arm,
        PoseStack poseStack,
        SubmitNodeCollector collector,
        int packedLight
    ) {
        // Guards direct callers; onRenderArmMethod is only bound when available is true.
        if (!isAvailable()) return false;
        boolean previewModeSet = false;
        try {
            if (setPreviewModeMethod != null) {
                setPreviewModeMethod.invoke(null, true);
                // Recorded only after the set call returns, so finally never resets a mode that
                // was never set.
                previewModeSet = true;
            }
            Object result = onRenderArmMethod.invoke(null, player, arm, poseStack, collector, packedLight);
            // Anything other than Boolean true, including null, counts as not rendered and lets
            // the caller fall back.
            return result instanceof Boolean b && b;
        } catch (Throwable t) {
            PunchyLog.warn("onRenderArm failed", t);
            return false;
        } finally {
            // Reset the preview mode even if onRenderArm threw.
            if (previewModeSet) {
                // A failure to reset is logged and swallowed so the render result is still
                // returned.
                try { setPreviewModeMethod.invoke(null, false); }
                catch (Throwable t) {
                    PunchyLog.warn("Failed to reset BetterPlayerModel preview mode after rendering", t);
                }
            }
        }
    }
}
