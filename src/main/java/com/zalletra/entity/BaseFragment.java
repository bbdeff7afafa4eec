package com.zalletra.entity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView2;

/**
 * A fragment of the entity screens. A host that draws a header over the top of the fragment
 * (a {@link HeaderHost}) gets a spacer of the header's height at the top of the fragment's grid.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Runtime simple name, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    /** A host screen with a header over the top of its fragment. */
    public interface HeaderHost {
        int getHeaderHeight();
    }

    protected boolean parentHasHeader() {
        return getActivity() instanceof HeaderHost;
    }

    /**
     * Puts a spacer of the host's header height at the top of [grid], so its first row starts under
     * the header; [root] is the fragment's root view, which the header covers.
     */
    protected void addHeaderToGridIfNeeded(ObservableGridView2 grid, View root) {
        if (!parentHasHeader()) return;
        View spacer = new View(root.getContext());
        // The cast holds because parentHasHeader checked the host; AbsListView params are needed
        // for a grid header view.
        spacer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((HeaderHost) getActivity()).getHeaderHeight()));
        grid.addHeaderView(spacer);
    }
}
