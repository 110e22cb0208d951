package net.minecraft;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): CustomPayload and its Id.
 */
public interface class_8710 {
    /** getId */
    class_9154<? extends class_8710> method_56479();

    /** Id: equal when the identifiers are. */
    final class class_9154<T extends class_8710> {
        private final class_2960 id;

        public class_9154(class_2960 id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof class_9154<?> that && that.id.equals(id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        @Override
        public String toString() {
            return id.toString();
        }
    }
}
