/*
 * Starts the app as a guest and checks what the start leaves behind: menus and payment methods
 * loaded into AppManager, a guest token, member-only drawer rows hidden, and the news page filled
 * in.
 */
package apps.yeslink.hkcmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import stubserver.Api;

/** Splash goes through appChecking and loginByToken to MainActivity, which shows the news. */
public class AppStartTest extends ServerTest {
    @Test
    public void splashReachesTheNewsList() {
        MainActivity main = startApp();
        assertEquals(3, AppManager.menusArrayList.size());
        assertEquals(3, AppManager.paymentMethodsArrayList.size());
        assertFalse("a guest session was issued", AppManager.user.token.isEmpty());
        for (int row : new int[] {R.id.usual_address, R.id.message_layout, R.id.order_layout}) {
            assertEquals("a member's drawer row", View.GONE, main.findViewById(row).getVisibility());
        }
        waitFor("the first article", () -> main.findViewById(R.id.first_news_text) != null
                && "School opens its new library".equals(text(main, R.id.first_news_text)));
        RecyclerView list = main.findViewById(R.id.news_list);
        // The news list holds one row fewer than Api.PAGE_SIZE articles.
        assertEquals(Api.PAGE_SIZE - 1, list.getAdapter().getItemCount());
    }
}
