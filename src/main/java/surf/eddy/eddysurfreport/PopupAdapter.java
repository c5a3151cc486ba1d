/*
 * Supplies the inside of each map marker's info window: one popup view, inflated once, is refilled
 * per marker with its title, snippet and a rating. The marker's z-index is the index into
 * ratingsArray, so the list needs an entry for every z-index in use, and a rating of 0 hides the
 * bar.
 */
package surf.eddy.eddysurfreport;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

class PopupAdapter implements GoogleMap.InfoWindowAdapter
{
    /**
     * Reused across markers, so each call must set every field it shows.
     */
    private View popup = null;
    private LayoutInflater inflater = null;
    float rateNumber = 0;
    private ArrayList<Float> ratingsArray = new ArrayList();

    PopupAdapter(LayoutInflater inflater, ArrayList ratingsArray)
    {
        this.ratingsArray = ratingsArray;
        this.inflater = inflater;
    }

    @Override
    public View getInfoContents(Marker marker)
    {
        if(popup == null)
        {
            popup = inflater.inflate(R.layout.popup, null);
        }
        String positionString = marker.getId();
        // The parse needs an id with an "m" before its digits; for example, "m12" splits into ""
        // and "12", giving 12.
        String[] splitString = positionString.split("m");
        int positionInt = Integer.parseInt(splitString[1]);
        // the marker's z-index holds its position in ratingsArray
        int positionFromZ = (int) marker.getZIndex();
        TextView titleView = popup.findViewById(R.id.title);
        titleView.setText(marker.getTitle());
        // A stored 0 hides the bar. Any other value, e.g. 3.5, is set as the rating and the bar is
        // shown again for later markers.
        if(ratingsArray.get(positionFromZ) == 0)
        {
            RatingBar ratingBar = popup.findViewById(R.id.locationRatingBar);
            ratingBar.setVisibility(View.GONE);
        }
        else
        {
            RatingBar ratingBar = popup.findViewById(R.id.locationRatingBar);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(ratingsArray.get(positionFromZ));

        }
        TextView snippetView = popup.findViewById(R.id.snippet);
        snippetView.setText(marker.getSnippet());
        return (popup);
    }

    @Override
    public View getInfoWindow(Marker marker)
    {
        // Returning null keeps the default window frame and asks getInfoContents for the inside.
        return (null);
    }
}
