/*
 * Fragment counterpart of VolleyJsonReqViewController; its host (MainTestActivity) implements
 * OnFragmentInteractionListener to hear about interactions.
 */
package com.zentevex.october.fragments;

import android.net.Uri;

import androidx.fragment.app.Fragment;

public class VolleyJsonReqFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
