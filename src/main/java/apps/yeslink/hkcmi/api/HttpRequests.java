/*
 * Runs each BaseHttpService on an AsyncTask background thread, so its blocking execute call stays
 * off the UI thread.
 */
package apps.yeslink.hkcmi.api;

import android.os.AsyncTask;

public class HttpRequests {
    public static class Requests {
        public static synchronized void makeRequest(BaseHttpService httpService) {
            new GetData().execute(httpService);
        }
    }

    private static class GetData extends AsyncTask<BaseHttpService, Void, String> {
        private GetData() {
        }

        @Override
        protected String doInBackground(BaseHttpService... params){
            // Each request starts a new task. Results go through the service's own listeners,
            // which is why null is returned here.
            params[0].execute();
            return null;
        }
    }
}
