/*
 * Base for screens that list other activities. onCreate() runs the base setup, builds the views
 * through initViews(), reads the class names once and attaches a two-column grid with an adapter
 * over them. Each row shows its activity's manifest label, resolved from the class name. A tap
 * builds the same intent again and hands it to ActivityLauncher, so an interstitial may run before
 * the activity starts.
 */
package com.mivorio.dev680484.app770773;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the activities named by getActivityClassNames() in a grid; tapping an entry opens it.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    protected static final int SPAN_COUNT = 2;

    private String[] activityClassNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews() must come first: it calls setContentLayout(), and the recycler lookup below
        // finds nothing before the content view exists.
        initViews();

        // Read once: the adapter asks for the count on every layout pass.
        activityClassNames = getActivityClassNames();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, SPAN_COUNT));
        recyclerView.setAdapter(new ActivityAdapter());
    }

    @Override
    protected void setContentLayout() {
        // The photo index's layout: the list and the ad slot.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * The intent that opens the activity named at the given position, relative to the package.
     */
    private Intent createActivityIntent(int position) {
        // setClassName takes the full class name, so a list entry Gallery138074 in package p opens
        // p.Gallery138074.
        return new Intent().setClassName(this, getPackageName() + "." + activityClassNames[position]);
    }

    final class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Each entry shows the label the manifest gives its activity.
            TextView label = (TextView) holder.itemView.findViewById(android.R.id.text1);
            label.setText(getPackageManager().resolveActivity(createActivityIntent(position), 0).loadLabel(getPackageManager()));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind time, so a holder
                    // rebound to another row opens its current entry.
                    ActivityLauncher.launch(MivorioRecyclerActivity.this, createActivityIntent(holder.getAdapterPosition()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return activityClassNames.length;
        }
    }
}
