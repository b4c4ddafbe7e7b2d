/*
 * Drives a Twitter OAuth login with twitter4j in background steps that share state through
 * AppInstanceStates. loginToTwitter fetches a request token off the main thread, stores it in the
 * states and opens the authentication URL in a browser, with TWITTER_CALLBACK_URL as the redirect
 * target. GetTwitterAccessTokenTask trades a request token and its verifier for an access token,
 * and GetTwitterUserTask uses that access token's user id to load the profile. getTwitterObject
 * builds a new client on every call from the consumer credentials in resources plus any access
 * token already stored in the states.
 */
package com.gallania.android.app.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterUtils {

    public static final String TAG = TwitterUtils.class.getSimpleName();
    public static final String EMAIL_VERIFICATION_URL = "/shopmobgateway/customer/email-validation";

    //twitter
    public final static String TWITTER_CALLBACK_URL = "oauth://callback.example";

    /**
     * Key names for the authentication URL and for the query parameters OAuth adds when
     * redirecting to the callback URL.
     */
    public static final String URL_TWITTER_AUTH = "auth_url";
    public static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
    public static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";

    public static void loginToTwitter(final AppInstanceStates states, final Activity callingActivity, boolean forceReLogin) {
        // An existing login skips the whole flow unless forceReLogin is set.
        boolean alreadyLoggedIn = states.isTwitterLoggedIn();

        if (!alreadyLoggedIn || forceReLogin) {
            // The anonymous subclass only adds result handling; the token fetch itself runs in the
            // task's doInBackground.
            RequestTokenTask task = new RequestTokenTask(states) {
                @Override protected void onPostExecute(Object result) {
                // The token request runs in the background; its result is handled here on the main thread.
                RequestToken requestToken = (RequestToken) result;
                // Stored even when null, so a failed fetch replaces any earlier request token.
                states.setTwitterOauthRequestToken(requestToken);

                // A null token means the fetch failed; then nothing opens and the user sees no
                // browser.
                if (requestToken != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL()));

                    if (callingActivity != null) {
                        callingActivity.startActivity(intent);
                    }
                    else {
                        // This flag lets the view intent start from a context that is not an
                        // activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        states.startActivity(intent);
                    }
                }

                }
            };
            // Returns at once; the browser opens only after the token arrives in onPostExecute.
            task.execute();
        }
    }

    /**
     * With null states the builder gets no credentials. Without a stored access token the client
     * carries only the consumer key and secret, which is what the request-token and verifier
     * exchanges use.
     */
    public static Twitter getTwitterObject(AppInstanceStates states) {
        ConfigurationBuilder builder = new ConfigurationBuilder();

        if(states != null) {
            String twitterConsumerKey = states.getResources().getString(R.string.twitter_consumer_key);
            String twitterConsumerSecret = states.getResources().getString(R.string.twitter_consumer_secret);

            if(states.getTwitterOauthAccessToken()!=null) {
                builder.setOAuthAccessToken(states.getTwitterOauthAccessToken().getToken());
                builder.setOAuthAccessTokenSecret(states.getTwitterOauthAccessToken().getTokenSecret());
            }

            builder.setOAuthConsumerKey(twitterConsumerKey);
            builder.setOAuthConsumerSecret(twitterConsumerSecret);
        }

        Configuration configuration = builder.build();
        TwitterFactory factory = new TwitterFactory(configuration);
        return factory.getInstance();
    }

    /**
     * doInBackground is final, so subclasses change only how the result is handled.
     */
    static class RequestTokenTask extends AsyncTask {
        private AppInstanceStates states;

        @Override protected final Object doInBackground(Object[] params) {
            return fetchRequestToken();
        }

        public RequestTokenTask(AppInstanceStates states) {
            super();
            this.states = states;
        }

        private RequestToken fetchRequestToken() {
            RequestToken requestToken = null;

            try {
                // The callback URL is where Twitter redirects after authorization; the second
                // argument asks for write access.
                requestToken = TwitterUtils.getTwitterObject(states).getOAuthRequestToken(TWITTER_CALLBACK_URL, "write");
            } catch (TwitterException ex) {
                // Failures are only logged and produce a null token, which onPostExecute treats as
                // no login.
                ex.printStackTrace();
            }
            return requestToken;
        }

    }

    /**
     * Exchanges a request token and its verifier for an access token; every caught failure yields
     * null, and callers handle the result themselves.
     */
    public static class GetTwitterAccessTokenTask extends AsyncTask<Void, Void, AccessToken> {
        private RequestToken requestToken;
        private String oauthVerifier;
        private AppInstanceStates states;

        public GetTwitterAccessTokenTask(AppInstanceStates states, RequestToken requestToken, String oauthVerifier) {
            this.requestToken = requestToken;
            this.oauthVerifier = oauthVerifier;
            this.states = states;
        }

        @Override
        protected AccessToken doInBackground(Void... params) {
            AccessToken accessToken = null;

            try {
                Twitter twitterObject = TwitterUtils.getTwitterObject(states);

                if(twitterObject!=null) {
                    accessToken = twitterObject.getOAuthAccessToken(requestToken, oauthVerifier);
                }
            }
            catch (TwitterException e1) {
                e1.printStackTrace();
            }
            catch (Exception e) {
                // Exceptions other than TwitterException are also logged and turned into a null
                // result.
                e.printStackTrace();
            }

            return accessToken;
        }
    }

    /**
     * Loads the profile of the account the access token belongs to, using its user id.
     */
    public static class GetTwitterUserTask extends AsyncTask<Void, Void, User> {
        private AccessToken accessToken;
        private AppInstanceStates states;

        public GetTwitterUserTask(AppInstanceStates states, AccessToken accessToken) {
            this.accessToken = accessToken;
            this.states = states;
        }

        @Override
        protected User doInBackground(Void... params) {
            User user = null;
            boolean success = false;

            try {
                Twitter twitterObject = TwitterUtils.getTwitterObject(states);
                long userId = accessToken.getUserId();

                user = twitterObject.showUser(userId);
                success = true;
            }
            catch (TwitterException e1) {
                e1.printStackTrace();
                success = false;
            }

            // success is set only after showUser returns, so any caught failure gives null.
            if(!success) {
                user = null;
            }

            return user;
        }
    }
}
