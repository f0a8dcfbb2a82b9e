/*
 * Shows a greeting dialog for one country: a title built from the country's name, an info text and
 * an image, all read from resource ids on the given CountryGreetings. A close button dismisses it.
 */
package com.jalsario.words.journey.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.words.journey.App;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.model.CountryGreetings;

public class DialogCountryGreetings extends BaseDialog {

    @BindView(R.id.greetingsStripeTitle)
    TextView title;
    @BindView(R.id.greetingsText)
    TextView text;
    @BindView(R.id.greetingsImage)
    ImageView image;

    public DialogCountryGreetings(Context context, CountryGreetings countryGreetings) {
        super(context);
        // A null argument dismisses before any view is filled, so the title, text and image keep
        // their layout defaults.
        if (countryGreetings == null) {
            dismiss();
            return;
        }
        // The country name resource is resolved to a string first and then passed as the format
        // argument of greetings_title.
        title.setText(App.getInstance().getString(
                R.string.greetings_title, App.getInstance().getString(countryGreetings.getCountryNameResId())));

        text.setText(countryGreetings.getCountryInfoResId());
        image.setImageResource(countryGreetings.getCountryImageResId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_country_greetings;
    }

    @Override
    public void setupViews() {

    }

    @OnClick(R.id.greetingsCloseBtn)
    void onCloseCLick() {
        dismiss();
    }
}
