/*
 * Shows one intro page whose layout id the caller picks through newInstance, with fonts overridden
 * and, when enabled and present in that layout, a got-it button that closes the host activity.
 */
package com.gallania.android.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gallania.android.app.R;
import com.gallania.android.app.utils.WawaUiUtil;

public class OrderingIntroFragment extends Fragment {

    private int layoutId;
    private boolean gotItEnabled;

    /**
     * Nullable because a layout passed in may lack this id, in which case binding leaves the field
     * null.
     */
    @Nullable @Bind(R.id.btn_got_it) protected Button btnGotIt;

    public static OrderingIntroFragment newInstance(int layoutId, boolean gotItEnabled) {
        OrderingIntroFragment fragment = new OrderingIntroFragment();

        final Bundle bundle = new Bundle();
        bundle.putBoolean("got_it_enabled", gotItEnabled);
        bundle.putInt("fragment_layout", layoutId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutId = getArguments().getInt("fragment_layout");
        gotItEnabled = getArguments().getBoolean("got_it_enabled");
        View view = inflater.inflate(layoutId, container, false);
        WawaUiUtil.overrideFonts(getActivity(), view);
        ButterKnife.bind(this, view);
        // The listener is set only if the layout has the button and the caller enabled it;
        // otherwise a present button does nothing when tapped.
        if ((btnGotIt != null) && gotItEnabled) {
            btnGotIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getActivity returns null once the fragment is detached, and the click then
                    // does nothing.
                    if (getActivity() !=null) {
                        getActivity().finish();
                    }
                }
            });
        }
        return view;
    }
}
