/*
 * Inflates a simple prompt screen whose one link, goto_graph, opens GraphFragment through
 * PubOperations.customgotofragment.
 */
package com.obmevo.tipsee;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class HaveYouTriedFragment extends Fragment{
 DbHelper dbhelper;
 PubOperations pubops;
    View mv;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mv= inflater.inflate(R.layout.fragment_have_you_tried,container,false);
        pubops=new PubOperations(getActivity(),getFragmentManager());
        dbhelper=new DbHelper(getActivity());
        TextView goto_graph=(TextView)mv.findViewById(R.id.goto_graph);
        goto_graph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty arrays mean GraphFragment is opened without arguments.
                pubops.customgotofragment(new GraphFragment(),new String[0],new String[0],new String[0],new int[0]);
            }
        });

        return mv;
    }
}
