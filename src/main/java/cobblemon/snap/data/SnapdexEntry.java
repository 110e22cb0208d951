package cobblemon.snap.data;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/**
 * One species in a player's snapdex. Everything but the seen flag is derived from the photos kept,
 * so deleting a photo also takes back its forms, behaviors and biomes.
 */
public class SnapdexEntry {
    private final String species;
    private boolean seen;
    private final List<PhotoData> photos = new ArrayList<>();

    public SnapdexEntry(String species) {
        this.species = species;
    }

    public String getSpecies() {
        return species;
    }

    public void markSeen() {
        seen = true;
    }

    /**
     * A photographed species counts as seen even if it was never marked.
     */
    public boolean isSeen() {
        return seen || !photos.isEmpty();
    }

    public void addPhoto(PhotoData photo) {
        photos.add(photo);
    }

    /**
     * A copy, so a packet built from it keeps its own snapshot.
     */
    public List<PhotoData> getAllPhotos() {
        return new ArrayList<>(photos);
    }

    public boolean removePhoto(UUID photoId) {
        return photos.removeIf(photo -> photo.photoId().equals(photoId));
    }

    public boolean isPhotographed() {
        return !photos.isEmpty();
    }

    public PhotoData getBestPhoto() {
        PhotoData best = null;
        for (PhotoData photo : photos) {
            if (best == null || photo.totalScore() > best.totalScore()) {
                best = photo;
            }
        }
        return best;
    }

    public int getBestScore() {
        PhotoData best = getBestPhoto();
        return best == null ? 0 : best.totalScore();
    }

    public boolean hasShinyPhoto() {
        return photos.stream().anyMatch(PhotoData::isShiny);
    }

    public int getTotalPhotos() {
        return photos.size();
    }

    public Set<String> getDiscoveredForms() {
        return distinct(PhotoData::form);
    }

    /**
     * Pose types and activities together.
     */
    public Set<String> getCapturedBehaviors() {
        Set<String> behaviors = distinct(PhotoData::poseType);
        behaviors.addAll(distinct(PhotoData::activity));
        return behaviors;
    }

    public Set<String> getRecordedBiomes() {
        return distinct(PhotoData::biome);
    }

    public int getResearchLevel() {
        return getDiscoveredForms().size() + getCapturedBehaviors().size() + getRecordedBiomes().size();
    }

    private Set<String> distinct(Function<PhotoData, String> field) {
        Set<String> values = new LinkedHashSet<>();
        for (PhotoData photo : photos) {
            String value = field.apply(photo);
            if (value != null && !value.isBlank()) {
                values.add(value);
            }
        }
        return values;
    }
}
