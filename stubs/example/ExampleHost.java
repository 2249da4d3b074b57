package example;

import com.elfmcys.yesstevemodel.capability.PlayerCapability;
import com.elfmcys.yesstevemodel.client.model.ModelAssembly;
import com.elfmcys.yesstevemodel.client.model.PlayerModelBundle;
import com.elfmcys.yesstevemodel.geckolib3.geo.render.built.GeoModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Example host, the README's start command: a stand-in that does the Fabric loader's part (mods
 * loaded, config dir, the client entrypoint named in fabric.mod.json) and Mixin's and Punchy's part
 * (calls the redirect handler of the mixin config's client class the way the woven
 * {@code PunchyArmRenderer.renderArm} would, with Punchy's own arm part), on the stand-ins in
 * stubs/. Not part of the mod.
 *
 * <p>Arguments: the config dir; the player's BPM custom hands ({@code none}, {@code left},
 * {@code right}, {@code both}, or {@code absent} for BPM not installed); the player's main arm
 * ({@code left} or {@code right}). Draws one frame at start and one more per line of standard input.
 */
public final class ExampleHost {

    private static Method handler;
    private static HumanoidArm currentArm;

    private ExampleHost() {}

    public static void main(String[] args) throws Exception {
        Path configDir = Path.of(args[0]);
        String hands = args.length > 1 ? args[1] : "both";
        HumanoidArm mainArm = args.length > 2 && args[2].equals("left") ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
        start(configDir, !hands.equals("absent"));
        AbstractClientPlayer player = new AbstractClientPlayer(mainArm);
        if (!hands.equals("absent")) {
            giveBpmModel(player, hands.equals("left") || hands.equals("both"), hands.equals("right") || hands.equals("both"));
        }
        PlayerModel model = new PlayerModel();
        SubmitNodeCollector printer = (part, pose, type, light, overlay, sprite) -> {
            Vector3f at = pose.last().pose().getTranslation(new Vector3f());
            String by = part == model.leftArm || part == model.rightArm ? "Punchy" : "BPM";
            System.out.printf("frame %d: %s arm drawn by %s at (%.4f, %.4f, %.4f)%n",
                player.tickCount, currentArm, by, at.x, at.y, at.z);
        };
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        do {
            for (HumanoidArm arm : HumanoidArm.values()) {
                renderArm(model, player, arm, new PoseStack(), printer);
            }
            player.tickCount++;
        } while (in.readLine() != null);
    }

    /**
     * The loader's part: marks Punchy (and BPM, when installed) loaded, points the config dir at
     * {@code configDir} and starts the client entrypoint; then finds the redirect handler Mixin
     * would weave into Punchy's arm renderer.
     */
    public static void start(Path configDir, boolean bpmInstalled) throws Exception {
        FabricLoader.getInstance().setConfigDir(configDir);
        if (bpmInstalled) {
            FabricLoader.getInstance().setLoadedMods("punchy", "better_player_model");
        } else {
            FabricLoader.getInstance().setLoadedMods("punchy");
        }
        JsonObject mod = readResource("fabric.mod.json");
        String entrypoint = mod.getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
        ((ClientModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitializeClient();

        JsonObject mixins = readResource(mod.getAsJsonArray("mixins").get(0).getAsString());
        Class<?> mixin = Class.forName(mixins.get("package").getAsString() + "."
            + mixins.getAsJsonArray("client").get(0).getAsString());
        for (Method method : mixin.getDeclaredMethods()) {
            Redirect redirect = method.getAnnotation(Redirect.class);
            if (redirect != null && redirect.method()[0].equals("renderArm")) {
                method.setAccessible(true);
                handler = method;
            }
        }
    }

    /** Gives the player an active BPM model with custom hands on the sides named. */
    public static void giveBpmModel(AbstractClientPlayer player, boolean left, boolean right) {
        PlayerCapability.attach(player, new PlayerCapability(player, "example:model",
            new ModelAssembly(new PlayerModelBundle(new GeoModel(left, right)))));
    }

    /**
     * Punchy's part: draws one arm, its {@code submitModelPart} call going through the redirect
     * handler with the arguments of the enclosing {@code renderArm}.
     */
    public static void renderArm(PlayerModel model, AbstractClientPlayer player, HumanoidArm arm,
                                 PoseStack pose, SubmitNodeCollector collector) throws Exception {
        currentArm = arm;
        ModelPart armPart = arm == HumanoidArm.LEFT ? model.leftArm : model.rightArm;
        int light = 0xF000F0;
        handler.invoke(null, collector, armPart, pose, new RenderType(), light, 0, new TextureAtlasSprite(),
            model, player, arm, pose, collector, light, new Identifier(), false, 0.0F);
    }

    private static JsonObject readResource(String name) throws Exception {
        try (Reader reader = new InputStreamReader(
                ExampleHost.class.getClassLoader().getResourceAsStream(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
