/*
 * Holds one player's snapdex entries, keyed by lower-cased species name, and their task progress,
 * and converts the whole object to and from a JSON tree with Gson. Lookups lower-case the species
 * before reading the map, and writes go through entry(), which creates a missing entry on demand,
 * so "Pikachu" and "pikachu" share one entry. Totals, unlocked research and completion are
 * computed from the entries on each call rather than stored.
 */
package cobblemon.snap.data;

import cobblemon.snap.research.ResearchBonus;
import cobblemon.snap.tasks.TaskProgress;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A player's snapdex, keyed by lower-cased species, and their task progress. The whole object is
 * stored as one JSON document.
 */
public class PlayerSnapData {
    private static final Gson GSON = new Gson();

    private final UUID playerUuid;
    /**
     * LinkedHashMap keeps species in the order entries were first created here.
     */
    private final Map<String, SnapdexEntry> snapdex = new LinkedHashMap<>();
    private final Map<String, TaskProgress> taskProgress = new LinkedHashMap<>();

    public PlayerSnapData(UUID playerUuid) {
        this.playerUuid = playerUuid;
    }

    /**
     * Used by Gson, so fields missing from older JSON keep their empty defaults.
     */
    private PlayerSnapData() {
        this(null);
    }

    public Map<String, SnapdexEntry> getSnapdex() {
        return snapdex;
    }

    public boolean hasSeen(String species) {
        // A read never creates an entry, unlike markSpeciesSeen and recordPhoto.
        SnapdexEntry entry = snapdex.get(species.toLowerCase());
        return entry != null && entry.isSeen();
    }

    public void markSpeciesSeen(String species) {
        entry(species).markSeen();
    }

    public boolean hasPhotographed(String species) {
        SnapdexEntry entry = snapdex.get(species.toLowerCase());
        return entry != null && entry.isPhotographed();
    }

    public PhotoData getBestPhoto(String species) {
        SnapdexEntry entry = snapdex.get(species.toLowerCase());
        return entry == null ? null : entry.getBestPhoto();
    }

    public void recordPhoto(PhotoData photo) {
        // The species is marked seen, then the photo is appended. A photo whose id is already
        // present is appended again.
        SnapdexEntry entry = entry(photo.species());
        entry.markSeen();
        entry.addPhoto(photo);
    }

    public int getTotalPhotos() {
        return snapdex.values().stream().mapToInt(SnapdexEntry::getTotalPhotos).sum();
    }

    public int getSpeciesPhotographed() {
        return (int) snapdex.values().stream().filter(SnapdexEntry::isPhotographed).count();
    }

    public int getSpeciesSeen() {
        return (int) snapdex.values().stream().filter(SnapdexEntry::isSeen).count();
    }

    /**
     * Tests every ResearchBonus against this data, so the returned ids follow the enum's
     * declaration order.
     */
    public List<String> getUnlockedResearch() {
        List<String> unlocked = new ArrayList<>();
        for (ResearchBonus bonus : ResearchBonus.values()) {
            if (bonus.isUnlockedFor(this)) {
                unlocked.add(bonus.getId());
            }
        }
        return unlocked;
    }

    /**
     * Species photographed out of every species Cobblemon implements, 0 to 100.
     */
    public int getCompletionPercentage() {
        // Integer division rounds down: 151 photographed of 1025 implemented gives 15100 / 1025 =
        // 14. The min caps at 100 when more entries are photographed than species are implemented.
        // Zero implemented species returns 0 instead of dividing by zero.
        int implemented = PokemonSpecies.INSTANCE.getImplemented().size();
        if (implemented == 0) {
            return 0;
        }
        return Math.min(100, getSpeciesPhotographed() * 100 / implemented);
    }

    public Map<String, TaskProgress> getTaskProgress() {
        return taskProgress;
    }

    public JsonObject toJson() {
        // Gson writes every instance field, the player UUID included, into one tree.
        return GSON.toJsonTree(this).getAsJsonObject();
    }

    public static PlayerSnapData fromJson(JsonObject json) {
        return GSON.fromJson(json, PlayerSnapData.class);
    }

    private SnapdexEntry entry(String species) {
        // computeIfAbsent passes the lower-cased key to the constructor, so a new entry's stored
        // species name is lower-case too.
        return snapdex.computeIfAbsent(species.toLowerCase(), SnapdexEntry::new);
    }
}
