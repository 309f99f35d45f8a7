/*
 * Holds one static integer identifier inside a nested, non-instantiable holder class.
 */
package app.res2;

public final class ResourceIds {
    private ResourceIds() {}

    public static final class ResourceGroup {
        /**
         * Not final, so any code can reassign it.
         */
        public static int resourceId = 2131231262;

        private ResourceGroup() {}
    }
}
