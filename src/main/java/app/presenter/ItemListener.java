/*
 * Callback contract for item clicks, page changes and item transformation, where DefaultImpls
 * makes page changes a no-op and transform return null.
 */
package app.presenter;

public interface ItemListener {
    void onItemClick(Object obj);

    void onPageChanged(int i);

    Object transform(Object obj);

    final class DefaultImpls {
        public static Object transform(ItemListener itemListener, Object obj) {
            return null;
        }

        public static void onPageChanged(ItemListener itemListener, int i) {
        }
    }
}
