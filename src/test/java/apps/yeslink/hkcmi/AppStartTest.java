package apps.yeslink.hkcmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Splash goes through appChecking and loginByToken to MainActivity, which shows the news. */
public class AppStartTest extends ServerTest {
    @Test
    public void splashReachesTheNewsList() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, AppManager.menusArrayList.size());
        assertEquals(3, AppManager.paymentMethodsArrayList.size());
        assertTrue("a guest session was issued", !AppManager.user.token.isEmpty());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor("the first article", () -> main.findViewById(R.id.first_news_text) != null
                && "School opens its new library".equals(((TextView) main.findViewById(R.id.first_news_text)).getText().toString()));
        RecyclerView list = main.findViewById(R.id.news_list);
        assertEquals(stubserver.Api.PAGE_SIZE - 1, list.getAdapter().getItemCount());
    }
}
