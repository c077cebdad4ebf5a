package com.dalrevex.qhapp.fragment;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.qhapp.app.AccountSteps;
import com.dalrevex.qhapp.app.AppMainActivity;
import com.dalrevex.qhapp.base.AppConfig;

/** What a user does on the main screen's tabs and the lists of the screens they open. */
public class TabSteps extends AccountSteps {
    public AppMainActivity main;

    /**
     * JUnit makes a new test instance, and with it a new TabSteps, for each test, so every test
     * starts with no station chosen.
     */
    public TabSteps() {
        // a new process has no chosen station, which lives in static fields
        AppConfig.headerStationId = "0";
        AppConfig.headerStationName = "示例站点";
        AppConfig.isChooseStation = false;
    }

    /** Starts the main screen and waits for its first tab of this type. */
    public <T extends Fragment> T openMain(Class<T> tab) {
        main = (AppMainActivity) host.start(new Intent(host.app(), AppMainActivity.class));
        return fragment(main, tab);
    }

    /** The fragment of this type on the screen (a tab or a page of one), once it has its views. */
    public <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        // Waits until the fragment is there with its views, then looks it up again to return it.
        assertTrue(waitFor(() -> find(screen.getSupportFragmentManager().getFragments(), type) != null));
        return find(screen.getSupportFragmentManager().getFragments(), type);
    }

    /**
     * Searches depth first in the managers' order, and the first match wins. Of several pages of
     * one type, the earliest with a view is returned.
     */
    private static <T extends Fragment> T find(java.util.List<Fragment> list, Class<T> type) {
        for (Fragment f : list) {
            // A fragment of the type without a view yet is not returned, but its children are
            // still searched.
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            // Only an added fragment's child manager is searched.
            T child = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    public static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    public static boolean shown(Fragment f, int id) {
        return f.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The rows a list holds. */
    public static int rows(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        // A list with no adapter yet counts as empty.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** A text of a row of a list. */
    public String rowText(View list, int position, int id) {
        RecyclerView rv = (RecyclerView) list;
        // A row has a view holder only once it is laid out, so it is waited for.
        assertTrue(waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null));
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Taps a row of a list, on its part that reacts to taps. */
    public void tapRow(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        assertTrue(waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null));
        tap(clickable(rv.findViewHolderForAdapterPosition(position).itemView));
    }

    /**
     * Returns the row itself if it has a click listener, else the first descendant in child order
     * that has one, and null when none does.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
