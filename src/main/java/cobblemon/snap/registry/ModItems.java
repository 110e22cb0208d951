package cobblemon.snap.registry;

import java.util.function.Supplier;

import net.minecraft.class_1792;

/**
 * Item holders for Cobblemon Snap.
 */
public class ModItems {

    /**
     * Both holders are null until assigned, so calling get() before then throws
     * NullPointerException.
     */
    public static Supplier<class_1792> CAMERA;
    public static Supplier<class_1792> SNAPDEX;

}
