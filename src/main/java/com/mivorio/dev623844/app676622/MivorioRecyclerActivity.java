/*
 * onCreate gets the RecyclerView from recycler_main, which MivorioActivity has already set. It
 * gives the grid a three-column ColumnGridLayoutManager and an EntryAdapter over
 * activity_000_titles. EntryAdapter reports each tap through ItemClickListener, which this class
 * implements by starting the entry at the same index in getActivityClasses.
 */
package com.mivorio.dev623844.app676622;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the app's screens (getActivityClasses) in a grid; a tap starts the screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity implements ItemClickListener {
    private static final int COLUMN_COUNT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first: it calls setMainLayout, and without that layout
        // findViewById below would return null.
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, COLUMN_COUNT));
        recyclerView.setAdapter(new EntryAdapter(getResources().getStringArray(R.array.activity_000_titles), this));
    }

    @Override
    protected void setMainLayout() {
        setContentView(R.layout.recycler_main);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        // The same position indexes activity_000_classes, so that array must match the titles
        // entry for entry; position 2 starts the class named by the third entry, prefixed with the
        // package name and a dot.
        intent.setClassName(this, getPackageName() + "." + getActivityClasses()[position]);
        ActivityLauncher.start(this, intent);
    }

    static final class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] titles;
        private final ItemClickListener itemClickListener;

        EntryAdapter(String[] titles, ItemClickListener itemClickListener) {
            this.titles = titles;
            this.itemClickListener = itemClickListener;
        }

        @Override
        public int getItemCount() {
            return titles.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_entry, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the holder
            // is final so the click listener can read it.
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) { };
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not at bind time, so it follows
                    // the item after inserts or moves.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(titles[position]);
        }
    }
}
