/*
 * Binds translations to item_translation rows and reports a tap by its layout position to the
 * listener. The percent and the translator names go through format resources, so their wording is
 * set there. The adapter keeps the caller's list object, so changes the caller makes to it show
 * once the adapter is notified.
 */
package goko.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import goko.app.R;
import goko.app.interfaces.RecyclerViewClickListener;
import goko.app.model.Translation;

import java.util.List;

/**
 * Shows translations, each with the language name, the percent translated and the translators. A
 * tap reports the layout position.
 */
public class TranslationListRecyclerAdapter extends RecyclerView.Adapter<TranslationListRecyclerAdapter.TranslationViewHolder> {

    private final Context context;
    /**
     * The caller's own list; the row count and the binding both read it.
     */
    private final List<Translation> translationList;
    private final RecyclerViewClickListener itemListener;

    public TranslationListRecyclerAdapter(Context context, List<Translation> translationList, RecyclerViewClickListener itemListener) {
        this.context = context;
        this.translationList = translationList;
        this.itemListener = itemListener;
    }

    @Override
    public TranslationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_translation, viewGroup, false);
        return new TranslationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TranslationViewHolder detailViewHolder, int i) {
        Translation translation = translationList.get(i);

        detailViewHolder.textViewLanguage.setText(translation.getNameLanguage());
        // The values go in as format arguments, so each language's resources decide how the
        // percent and the names read.
        detailViewHolder.textViewPercent.setText(context.getString(R.string.adapter_translation_percent, translation.getPercentTranslated()));
        detailViewHolder.textViewTranslators.setText(context.getString(R.string.adapter_translation_translators, translation.getTranslatorNames()));
    }

    @Override
    public int getItemCount() {
        return translationList.size();
    }

    /**
     * An inner class, so the click handler can reach the adapter's itemListener.
     */
    class TranslationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textViewLanguage;
        TextView textViewPercent;
        TextView textViewTranslators;

        TranslationViewHolder(View view) {
            super(view);

            textViewLanguage = (TextView) view.findViewById(R.id.textview_language);
            textViewPercent = (TextView) view.findViewById(R.id.textview_percent);
            textViewTranslators = (TextView) view.findViewById(R.id.textview_translators);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is the row as laid out at the time of the tap, and it indexes
            // translationList.
            itemListener.recyclerViewListClicked(v, this.getLayoutPosition());
        }
    }
}
