/*
 * Turns a photo request into a scored photo record. findInFrame gathers every Pokémon inside a
 * sphere of the zoomed range that lies within the zoomed half-angle of the look direction.
 * capturePhoto marks each of them as seen and picks the one closest to the centre as the subject.
 * It then builds a PhotoData from the subject's score, form, aspects, pose and surroundings and
 * stores it in the shared SnapdexStorage. Last, it notifies the player, advances tasks and resyncs
 * the snapdex, in that order.
 */
package cobblemon.snap.photo;

import cobblemon.snap.CobblemonSnap;
import cobblemon.snap.data.PhotoData;
import cobblemon.snap.network.ModNetworking;
import cobblemon.snap.storage.SnapdexStorage;
import cobblemon.snap.tasks.TaskHandler;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3222;

/**
 * Answers a TakePhotoPacket: finds the Pokémon in frame, scores the one nearest the centre,
 * records the photo and tells the player.
 */
public final class PhotoCaptureHandler {
    /**
     * At zoom 1 the frame reaches 32 blocks and 35 degrees either side of the look direction. Zoom
     * multiplies the reach and divides the angle.
     */
    private static final double BASE_RANGE = 32.0;
    private static final double BASE_HALF_ANGLE = 35.0;
    /**
     * Score, 0 to 150: centring 50 × (1 − angle / half-angle) + closeness 50 × (1 − distance /
     * range) + 25 when the subject is shiny + 5 per other Pokémon in frame, at most 25.
     */
    private static final double CENTERING_POINTS = 50.0;
    private static final double CLOSENESS_POINTS = 50.0;
    private static final int SHINY_POINTS = 25;
    private static final int POINTS_PER_EXTRA_POKEMON = 5;
    private static final int MAX_EXTRA_POKEMON_POINTS = 25;

    private PhotoCaptureHandler() {
    }

    /**
     * distance is in blocks from the player's eyes, and angle is in degrees from the look
     * direction.
     */
    private record Framed(PokemonEntity entity, double distance, double angle) {
    }

    public static void capturePhoto(class_3222 player, float zoomLevel) {
        // A zoom below 1 counts as 1.
        double zoom = Math.max(1.0, zoomLevel);
        // For example, zoom 2 gives 64 blocks of reach and a 17.5 degree half-angle.
        double range = BASE_RANGE * zoom;
        double halfAngle = BASE_HALF_ANGLE / zoom;
        List<Framed> frame = findInFrame(player, range, halfAngle);
        // Returning here, before any storage call, means a shot with nothing in frame records
        // nothing, marks no species as seen and sends no packet.
        if (frame.isEmpty()) {
            CobblemonSnap.LOGGER.debug("SNAP: Photo by {} had no Pokémon in frame", player.method_5477().getString());
            return;
        }

        UUID playerUuid = player.method_5667();
        SnapdexStorage storage = CobblemonSnap.getStorage();
        // Every Pokémon in frame counts as seen, not only the subject.
        for (Framed framed : frame) {
            storage.markSpeciesSeen(playerUuid, framed.entity().getPokemon().getSpecies().getName());
        }

        // The frame is not empty at this point, so orElseThrow cannot fail. On an equal angle, the
        // first entity found wins.
        Framed subject = frame.stream().min(Comparator.comparingDouble(Framed::angle)).orElseThrow();
        Pokemon pokemon = subject.entity().getPokemon();
        String species = pokemon.getSpecies().getName();
        // Only the centring and closeness sum is rounded; the shiny and crowd points are whole
        // numbers added afterwards. Because findInFrame keeps angle ≤ halfAngle and distance ≤
        // range, neither term goes below 0. For example, 3 Pokémon in frame add 5 × 2 = 10, and 6
        // or more reach the cap of 25.
        int score = (int) Math.round(CENTERING_POINTS * (1.0 - subject.angle() / halfAngle)
                + CLOSENESS_POINTS * (1.0 - subject.distance() / range))
                + (pokemon.getShiny() ? SHINY_POINTS : 0)
                + Math.min(MAX_EXTRA_POKEMON_POINTS, POINTS_PER_EXTRA_POKEMON * (frame.size() - 1));
        // This is an optional value taken from the subject entity and stored as text, or null when
        // absent.
        String activity = subject.entity().method_18868().method_24538().map(Object::toString).orElse(null);
        // The biome is looked up at the subject's block position, not the player's.
        String biome = player.method_37908().method_23753(subject.entity().method_24515()).method_55840();
        PhotoData photo = new PhotoData(UUID.randomUUID(), species, pokemon.getForm().getName(),
                new HashSet<>(pokemon.getAspects()), pokemon.getShiny(), subject.entity().getCurrentPoseType().name(),
                activity, biome, score, frame.size(), System.currentTimeMillis());

        // Both flags are taken before recordPhoto changes the data.
        boolean isNewSpecies = storage.isNewSpeciesPhoto(playerUuid, species);
        boolean isNewHighScore = storage.isNewHighScore(playerUuid, species, score);
        storage.recordPhoto(playerUuid, photo);
        ModNetworking.notifyPhotoCapture(player, photo, isNewSpecies, isNewHighScore);
        TaskHandler.onPhotoCaptured(player, photo);
        ModNetworking.syncSnapdexToPlayer(player);
    }

    /**
     * Pokémon within range of the player's eyes whose direction lies within halfAngle degrees of
     * the look direction.
     */
    private static List<Framed> findInFrame(class_3222 player, double range, double halfAngle) {
        class_243 eye = player.method_33571();
        class_243 look = player.method_5720();
        double lookLength = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1351 * look.field_1351
                + look.field_1350 * look.field_1350);
        // The entity query uses a cube of side 2 × range around the eyes. The distance check below
        // trims it to a sphere.
        class_238 box = new class_238(eye.field_1352 - range, eye.field_1351 - range, eye.field_1350 - range,
                eye.field_1352 + range, eye.field_1351 + range, eye.field_1350 + range);

        List<Framed> frame = new ArrayList<>();
        for (PokemonEntity entity : player.method_37908().method_8390(PokemonEntity.class, box, entity -> true)) {
            class_243 pos = entity.method_19538();
            double dx = pos.field_1352 - eye.field_1352;
            double dy = pos.field_1351 - eye.field_1351;
            double dz = pos.field_1350 - eye.field_1350;
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // A distance of 0 is skipped because the cosine below would divide by zero.
            if (distance == 0.0 || distance > range) {
                continue;
            }
            // Dividing by lookLength means the look vector does not need to be of unit length.
            double cosine = (dx * look.field_1352 + dy * look.field_1351 + dz * look.field_1350) / (distance * lookLength);
            // Clamping keeps rounding error from pushing the cosine past ±1, where acos gives NaN.
            // Anything behind the player has an angle over 90 degrees, so it always fails the
            // check against the half-angle of at most 35.
            double angle = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cosine))));
            if (angle <= halfAngle) {
                frame.add(new Framed(entity, distance, angle));
            }
        }
        return frame;
    }
}
