/*
 * Shows the resources screen, whose one button opens the templates list; onCreateView inflates the
 * layout and attaches a click listener that calls the helper below to start that activity.
 */
package com.elvanor.camighty.android.ui.home.resources;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvanor.camighty.android.R;
import com.elvanor.camighty.android.ui.templateslist.TemplatesListActivity;

public class ResourcesFragment extends Fragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_resources, container, false);

        view.findViewById(R.id.fragment_resources_templates_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openTemplatesListActivity();
                    }
                });

        return view;
    }

    /**
     * Uses getActivity() as the Intent context, so this should only run while the fragment is
     * attached, as it is when reached from its own button.
     */
    private void openTemplatesListActivity() {
        startActivity(new Intent(getActivity(), TemplatesListActivity.class));
    }
}
