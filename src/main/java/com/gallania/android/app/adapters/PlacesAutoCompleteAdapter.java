/*
 * Supplies suggestion strings to an autocomplete text field by querying a remote autocomplete
 * service as the user types. getFilter's Filter calls autocomplete on the filter's worker thread;
 * autocomplete sends the typed text, reads the JSON reply and collects each prediction's
 * description. publishResults then stores that list in suggestions, which getCount, getItem and
 * getView read in place of ArrayAdapter's own list. The connection field is shared, so a new
 * filtering pass can disconnect a request that is still open.
 */
package com.gallania.android.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.activities.WawaStoreFinder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

    public static final String TAG = WawaStoreFinder.class.getSimpleName();

    private ArrayList<String> suggestions;

    HttpURLConnection connection = null;

    public PlacesAutoCompleteAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ArrayAdapter builds the row text from getItem, so it comes from suggestions; the first
        // suggestion is shown in bold and the rest in the regular font.
        View view = super.getView(position, convertView, parent);
        if (view instanceof TextView) {
            TextView textView = (TextView)view;
            textView.setTypeface(AppInstanceStates.FONT_REGULAR);

            if (position == 0 ) {
                textView.setTypeface(AppInstanceStates.FONT_BOLD);
            }
        }

        return view;
    }

    @Override
    public int getCount() {
        // Before any results arrive, or after a filter pass with a null constraint, the list
        // counts as empty.
        if (suggestions != null)
            return suggestions.size();
        else
            return 0;
    }

    @Override
    public String getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                ArrayList<String> result = new ArrayList<>();
                // A null constraint leaves values null and count 0, which publishResults turns
                // into a null suggestions list and an invalidated adapter.
                if (constraint != null) {
                    // Retrieve the autocomplete results.
                    if (connection != null) {
                        // Drops any connection still held in the shared field before the next
                        // request starts.
                        connection.disconnect();
                    }
                    ArrayList<String> textlist = autocomplete(constraint.toString());


                    // autocomplete returns null on any network or parse failure, which yields an
                    // empty result here.
                    if (textlist != null) {
                        result.addAll(textlist);
                    }

                    // Assign the data to the FilterResults
                    filterResults.values = result;
                    filterResults.count = result.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Runs on the UI thread; a non-empty result refreshes the list, and an empty one
                // marks the data invalid.
                suggestions = (ArrayList<String>) results.values;
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Returns the prediction descriptions for input, or null when the URL is malformed, the
     * request or read fails, or the reply is not JSON with a predictions array.
     */
    public ArrayList<String> autocomplete(String input) {
        URL url = null;
        StringBuilder jsonResults = new StringBuilder();

        try {

            // The input is URL-encoded as UTF-8 and appended after fixed parameters that include
            // country:us.
            String urlEncodedParameters = "&input=" + URLEncoder.encode(input, "utf8");

            String urlString = getContext().getString(com.gallania.android.app.R.string.places_autocomplete_url) + "?sensor=false&key=" + "YOUR_PLACES_API_KEY" + "&components=country:us" + urlEncodedParameters;
            url = new URL(urlString);

            connection = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(connection.getInputStream());
            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1424];
            // The whole body is read in chunks of 1424 chars before any parsing begins.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException malformedUrlException) {
            return null;
        } catch (IOException ioException) {
            return null;
        } finally {
            // Disconnecting in finally releases the connection on success and failure alike, and
            // clearing the field keeps the next filtering pass from disconnecting it again.
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }

        JSONArray predsJsonArray;
        ArrayList<String> resultList;
        try {

            // Parses the JSON annotation and extracts the predictions section.
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            predsJsonArray = jsonObj.getJSONArray("predictions");
            resultList = new ArrayList(predsJsonArray.length());

        } catch (JSONException e) {
            return null;
        }

        try {
            // Extract the descriptions from the results
            for(int i = 0; i < predsJsonArray.length(); ++i) {
                // The first element without a string description ends the loop, and the elements
                // after it are not read.
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
            }
        } catch (JSONException e) {
            // keep the descriptions read so far
        }
        return resultList;
    }

}
