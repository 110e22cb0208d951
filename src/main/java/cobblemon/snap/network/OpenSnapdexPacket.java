/*
 * Empty server-to-client payload whose arrival alone is the signal. write puts nothing in the
 * buffer, and read builds a fresh instance without consuming anything.
 */
package cobblemon.snap.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Server-to-client request to open the snapdex screen. It carries no data.
 */
public record OpenSnapdexPacket() implements class_8710 {
    public static final class_8710.class_9154<OpenSnapdexPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("cobblemon_snap", "open_snapdex"));
    public static final class_9139<class_2540, OpenSnapdexPacket> CODEC = class_9139.method_56437(
        OpenSnapdexPacket::write,
        OpenSnapdexPacket::read
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    /**
     * Nothing to encode, because the record has no components.
     */
    public static void write(class_2540 buf, OpenSnapdexPacket packet) {
    }

    public static OpenSnapdexPacket read(class_2540 buf) {
        return new OpenSnapdexPacket();
    }
}
