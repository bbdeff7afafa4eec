/*
 * Shows the entity's request types as a two-column grid of image-and-title tiles and routes a
 * tapped tile either to a host activity implementing RequestListener or to a newly started request
 * form. onAttach captures the listener, and onViewCreated turns the repository's entity requests
 * into view models, configures the grid and wires the click handler. The nested adapter inflates
 * tiles and recycles them through a holder kept in each tile's tag.
 */
package com.zalletra.entity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.carlosefonseca.common.extensions.ScalarExtensions;
import com.carlosefonseca.common.extensions.StringUtils;
import com.carlosefonseca.common.extensions.ViewExtensions;
import com.carlosefonseca.common.utils.CFArrayAdapter;
import com.carlosefonseca.common.utils.CFListUtils;
import com.carlosefonseca.common.utils.Log;
import com.carlosefonseca.common.utils.UIL;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView2;
import com.zalletra.R;
import com.zalletra.requests.RequestFormActivity;
import com.zalletra.services.EntityRepository;
import com.zalletra.services.EntityRequest;
import com.zalletra.services.RequestType;

import java.util.ArrayList;
import java.util.List;

public class RequestsEntityFragment extends BaseFragment {

    /**
     * Assigned in onViewCreated; the click handler reads its header count and column count to turn
     * a tapped position into a view-model index.
     */
    private ObservableGridView2 grid;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "Loading Request Grid");
        return inflater.inflate(R.layout.fragment_requestsentity, container, false);
    }

    /**
     * Stays null when the host activity does not implement RequestListener, in which case a tap
     * opens RequestFormActivity instead.
     */
    private RequestListener requestListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof RequestListener) {
            this.requestListener = (RequestListener) activity;
        }

    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        grid = v.findViewById(R.id.scrollview);
        addHeaderToGridIfNeeded(grid, v.findViewById(R.id.fragment_root));

        // emptyIfNull turns a missing request list into an empty grid, and requests without a
        // request type are dropped, so indices into viewModels match adapter positions rather than
        // positions in the repository's list.
        final List<ViewModel<EntityRequest>> viewModels = ViewModel.fromRequestTypesEntity(CFListUtils.emptyIfNull(EntityRepository.getEntity().getEntityRequests()));
        final RequestsAdapter requestsAdapter = new RequestsAdapter<>(getActivity(), viewModels);

        int spacing = ScalarExtensions.dp(10);
        grid.setNumColumns(2);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        // The top padding drops to zero when the parent shows a header, so with a header the grid
        // gets 10dp only on the left, right and bottom.
        grid.setPadding(spacing, parentHasHeader() ? 0 : spacing, spacing, spacing);
        // Without this, tiles scrolled into the padding area would be clipped.
        grid.setClipToPadding(false);

        grid.setAdapter(requestsAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // Header views occupy whole rows of the grid, so headers times columns cells come
            // before the first tile; with one header and two columns, a tap at position 3 maps to
            // viewModels index 1.
            EntityRequest originalItem = viewModels.get(position - grid.getHeaderViewCount() * grid.getNumColumns()).originalItem;
            Log.v("TYPE ID - " + originalItem.toString());
            if (requestListener != null) {
                requestListener.request(originalItem);
            } else {
                startActivity(RequestFormActivity.getIntent(getActivity(), originalItem, true));
            }
        });
    }

    public interface RequestListener {
        void request(EntityRequest entityRequest);
    }

    static class ViewModel<T> {
        String title;
        String image;
        T originalItem;

        ViewModel(String title, String image, T originalItem) {
            this.title = title;
            this.image = image;
            this.originalItem = originalItem;
        }

        /**
         * Keeps input order and skips entries whose request type is null; three requests where the
         * second has no type give two models, for the first and the third.
         */
        static ArrayList<ViewModel<EntityRequest>> fromRequestTypesEntity(List<EntityRequest> entityRequestTypes) {
            ArrayList<ViewModel<EntityRequest>> viewModels = new ArrayList<>();
            for (EntityRequest requestTypeEntity : entityRequestTypes) {
                RequestType requestType = requestTypeEntity.getRequestType();
                if (requestType != null) {
                    viewModels.add(new ViewModel<>(requestType.getName(), requestType.getImage(), requestTypeEntity));
                } else {
                    Log.d("No Form for Request " + requestTypeEntity);
                }
            }
            return viewModels;
        }
    }

    class RequestsAdapter<T> extends CFArrayAdapter<ViewModel<T>> {
        RequestsAdapter(Context context, List<ViewModel<T>> entries) {
            super(context, entries);
        }

        @Nullable
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RequestHolder holder;
            ViewGroup layout;

            // Inflation, view lookups, the font and the fixed 120dp height happen only for new
            // tiles; recycled tiles reuse the holder stored in their tag and are just rebound.
            if (convertView == null) {
                layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.request_item, parent, false);
                holder = new RequestHolder();
                holder.imageView = layout.findViewById(R.id.image);
                holder.title = layout.findViewById(R.id.title);
                holder.title.setVisibility(View.VISIBLE);
                ViewExtensions.setFont(holder.title, R.font.opensansregular);

                // Inflating with the parent but without attaching gives the layout
                // parent-generated layout params, so getLayoutParams is not null here.
                layout.getLayoutParams().height = ScalarExtensions.dp(120);

                layout.setTag(holder);
            } else {
                layout = (ViewGroup) convertView;
                holder = (RequestHolder) layout.getTag();
            }

            ViewModel<T> entity = getItem(position);
            applyModel(holder, entity);
            return layout;
        }

        private void applyModel(RequestHolder holder, ViewModel<T> entity) {
            if (StringUtils.isNotBlank(entity.image)) {
                holder.imageView.setVisibility(View.VISIBLE);
                UIL.displayImage(entity.image, holder.imageView);
            } else {
                // INVISIBLE rather than GONE keeps the image's space, so tiles without an image
                // keep the same layout as the rest.
                holder.imageView.setVisibility(View.INVISIBLE);
            }

            holder.title.setText(entity.title);
        }

        class RequestHolder {
            ImageView imageView;
            TextView title;
        }
    }

}
