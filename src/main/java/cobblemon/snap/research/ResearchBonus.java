/*
 * Defines the research bonuses a player unlocks once their count of photographed species reaches
 * each entry's threshold, checked through PlayerSnapData.getSpeciesPhotographed. Catch rate, shiny
 * odds and EXP come in tiers, and their static helpers return only the highest unlocked tier's
 * value, never a sum of tiers. The information entries carry a bonusValue of 0 and act purely as
 * on/off flags read through the has* helpers.
 */
package cobblemon.snap.research;

import cobblemon.snap.data.PlayerSnapData;

/**
 * Research unlockable bonuses
 */
public enum ResearchBonus {
    // Capture bonuses
    CATCH_RATE_1("catch_rate_1", 10, "5% catch rate bonus", 0.05f),
    CATCH_RATE_2("catch_rate_2", 25, "10% catch rate bonus", 0.10f),
    CATCH_RATE_3("catch_rate_3", 50, "15% catch rate bonus", 0.15f),
    
    // Shiny bonuses
    SHINY_ODDS_1("shiny_odds_1", 15, "Slightly increased shiny odds", 0.25f),
    SHINY_ODDS_2("shiny_odds_2", 35, "Moderately increased shiny odds", 0.50f),
    SHINY_ODDS_3("shiny_odds_3", 75, "Significantly increased shiny odds", 1.00f),
    
    // Information bonuses
    IV_VISIBILITY_1("iv_visibility_1", 20, "See IV range in summary", 0.0f),
    IV_VISIBILITY_2("iv_visibility_2", 45, "See exact IVs in summary", 0.0f),
    NATURE_HINT("nature_hint", 30, "See nature before capture", 0.0f),
    HABITAT_LOCATOR("habitat_locator", 40, "Show spawn locations on map", 0.0f),
    
    // Special bonuses
    EXP_BOOST_1("exp_boost_1", 55, "10% EXP bonus", 0.10f),
    EXP_BOOST_2("exp_boost_2", 90, "20% EXP bonus", 0.20f),
    FRIENDSHIP_BOOST("friendship_boost", 65, "20% friendship boost", 0.20f);
    
    private final String id;
    /**
     * Compared with >= in isUnlockedFor, so reaching the count exactly unlocks the bonus: 10
     * species unlocks CATCH_RATE_1.
     */
    private final int requiredSpecies;
    private final String description;
    private final float bonusValue; // Used for percentage-based bonuses
    
    ResearchBonus(String id, int requiredSpecies, String description, float bonusValue) {
        this.id = id;
        this.requiredSpecies = requiredSpecies;
        this.description = description;
        this.bonusValue = bonusValue;
    }
    
    public String getId() { return id; }
    public int getRequiredSpecies() { return requiredSpecies; }
    public String getDescription() { return description; }
    public float getBonusValue() { return bonusValue; }
    
    /**
     * Check if this bonus is unlocked for a player
     */
    public boolean isUnlockedFor(PlayerSnapData data) {
        // data must not be null, since it is dereferenced directly.
        return data.getSpeciesPhotographed() >= requiredSpecies;
    }

    /**
     * Linear, case-sensitive scan of all entries; an unknown id or a null id matches nothing and
     * yields null, so callers must handle null.
     */
    public static ResearchBonus fromId(String id) {
        for (ResearchBonus bonus : values()) {
            if (bonus.id.equals(id)) {
                return bonus;
            }
        }
        return null;
    }
    
    /**
     * Get total catch rate bonus for a player
     */
    public static float getTotalCatchRateBonus(PlayerSnapData data) {
        // Tiers are checked from highest to lowest and the first match wins, so the value is the
        // best tier rather than a sum. With 30 species, tier 3 (50) fails and tier 2 (25) passes,
        // giving 0.10, not 0.15.
        float total = 0f;
        if (CATCH_RATE_3.isUnlockedFor(data)) {
            total = CATCH_RATE_3.bonusValue;
        } else if (CATCH_RATE_2.isUnlockedFor(data)) {
            total = CATCH_RATE_2.bonusValue;
        } else if (CATCH_RATE_1.isUnlockedFor(data)) {
            total = CATCH_RATE_1.bonusValue;
        }
        return total;
    }
    
    /**
     * Get total shiny odds bonus for a player
     */
    public static float getTotalShinyBonus(PlayerSnapData data) {
        // Same highest-tier-wins rule: 40 species passes tier 2 (35) but not tier 3 (75), giving
        // 0.50.
        float total = 0f;
        if (SHINY_ODDS_3.isUnlockedFor(data)) {
            total = SHINY_ODDS_3.bonusValue;
        } else if (SHINY_ODDS_2.isUnlockedFor(data)) {
            total = SHINY_ODDS_2.bonusValue;
        } else if (SHINY_ODDS_1.isUnlockedFor(data)) {
            total = SHINY_ODDS_1.bonusValue;
        }
        return total;
    }
    
    /**
     * Check if player has IV visibility
     */
    public static boolean hasIVVisibility(PlayerSnapData data, int level) {
        // A level of 2 or more checks only the exact-IV tier (45 species) and does not fall back
        // to the range tier. Level 1 checks the range tier (20 species), and 0 or below is always
        // false.
        if (level >= 2) {
            return IV_VISIBILITY_2.isUnlockedFor(data);
        } else if (level >= 1) {
            return IV_VISIBILITY_1.isUnlockedFor(data);
        }
        return false;
    }
    
    /**
     * Check if player has nature hint
     */
    public static boolean hasNatureHint(PlayerSnapData data) {
        return NATURE_HINT.isUnlockedFor(data);
    }
    
    /**
     * Check if player has habitat locator
     */
    public static boolean hasHabitatLocator(PlayerSnapData data) {
        return HABITAT_LOCATOR.isUnlockedFor(data);
    }

    public static float getTotalExpBonus(PlayerSnapData data) {
        // Early returns give the same highest-tier result: 90 or more species gives 0.20, 55 to 89
        // gives 0.10, and anything lower gives 0.
        if (EXP_BOOST_2.isUnlockedFor(data)) {
            return EXP_BOOST_2.bonusValue;
        }
        if (EXP_BOOST_1.isUnlockedFor(data)) {
            return EXP_BOOST_1.bonusValue;
        }
        return 0f;
    }

    /**
     * Single tier: 65 or more species gives 0.20, otherwise 0.
     */
    public static float getFriendshipBonus(PlayerSnapData data) {
        if (FRIENDSHIP_BOOST.isUnlockedFor(data)) {
            return FRIENDSHIP_BOOST.bonusValue;
        }
        return 0f;
    }
}
