package adclient;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/** Turns the app's ad request into the parcel that is sent: the defaults of an empty request, with its extras. */
public final class AdRequestConverter {

    private AdRequestConverter() {
    }

    public static AdRequestParcel toParcel(Context context, AdRequestData request) {
        // context is not read, and only the request's extras are carried. The 60000 in the
        // timeoutMillis slot is 60 seconds; every other argument is an empty-request default.
        return new AdRequestParcel(8, -1L, request.extras, -1, new ArrayList<>(), false, -1, false,
                null, null, null, null, new Bundle(), new Bundle(), new ArrayList<>(), null, null, false, null, -1,
                null, new ArrayList<>(), 60000, null, 0);
    }
}
