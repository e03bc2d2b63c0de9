/*
 * Binds a list of message rows into ad-capable cards, showing each text field only when its value
 * is non-empty. For rows with an empty title whose position appears in the comma-separated list in
 * Config, it attaches a freshly loaded large banner to the card. Tapping a card opens a confirm
 * dialog through AlertHelper. On confirmation inside MainActivity, it copies the row's title to
 * the clipboard, with spaces and asterisks stripped and three random characters appended, and asks
 * the activity to open a page. Listeners read the list with the position captured at bind time,
 * and stable ids and view types both equal that position.
 */
package com.landavel.geradordecodiguinff.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.landavel.geradordecodiguinff.R;
import com.landavel.geradordecodiguinff.activities.MainActivity;
import com.landavel.geradordecodiguinff.helpers.AlertHelper;
import com.landavel.geradordecodiguinff.models.MsgModel;
import com.landavel.geradordecodiguinff.settings.Config;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomePostsAdapterViewHolder> {

    AdView mAdView;
    /**
     * The caller's list is kept by reference and read on every bind and again inside click
     * callbacks, so it must still hold the bound position when a listener fires.
     */
    private List<MsgModel> homeListPostAds;
    private Context mContext;

    public HomeAdapter(Context context, List<MsgModel> homeListPostAds) {
        this.homeListPostAds = homeListPostAds;
        this.mContext = context;
        // RecyclerView refuses to change stable-id mode once observers are registered, so this is
        // set in the constructor, before the adapter is attached; ids come from getItemId below.
        this.setHasStableIds(true);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public HomePostsAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The same cardview_ads layout is inflated for every view type; viewType only keeps
        // holders apart per position.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_ads, viewGroup, false);
        return new HomePostsAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final HomePostsAdapterViewHolder holder, final int position) {

        // Every field is passed to setText as is, and the equals checks below call methods on each
        // of them, so all five fields must be non-null.
        holder.txt_cv_id.setText(homeListPostAds.get(position).cv_id);
        holder.txt_cv_title.setText(homeListPostAds.get(position).cv_title);
        holder.txt_cv_msg.setText(homeListPostAds.get(position).cv_msg);
        holder.txt_cv_group.setText(homeListPostAds.get(position).cv_group);
        holder.txt_cv_data.setText(homeListPostAds.get(position).cv_data);

        // Message and title are each shown when their own text is non-empty.
        if(!homeListPostAds.get(position).cv_msg.equals(""))
            holder.txt_cv_msg.setVisibility(View.VISIBLE);
        if(!homeListPostAds.get(position).cv_title.equals(""))
            holder.txt_cv_title.setVisibility(View.VISIBLE);

        // A card bound again drops the banner that an earlier bind gave it.
        holder.cv.removeViews(1, holder.cv.getChildCount() - 1);
        // Clearing the tag means an AdView from an earlier bind no longer matches the check in
        // onAdLoaded, so a late load cannot attach a stale banner to this card.
        holder.cv.setTag(null);

        // Ads are only considered for rows with an empty title.
        if(homeListPostAds.get(position).cv_title.equals("")){

            String[] array = new String[] {  };

            // An empty setting leaves the array empty and gives no ads; "3" becomes {"3"} and
            // "3,7" becomes {"3","7"}. Entries are matched as exact strings against the zero-based
            // position, so " 7" with a space would not match position 7.
            if(!Config.SHOW_ADS_BETWEEN_MESSAGES_POSITIONS.equals("")){
                if(Config.SHOW_ADS_BETWEEN_MESSAGES_POSITIONS.contains(",")){
                    array = Config.SHOW_ADS_BETWEEN_MESSAGES_POSITIONS.split(",");
                }else{
                    array = new String[] { Config.SHOW_ADS_BETWEEN_MESSAGES_POSITIONS };
                }
            }

            List<String> listPositions = Arrays.asList(array);
            if(listPositions.contains(String.valueOf(position))) {

                // A new AdView is created on every bind of a matching row. It joins the card after
                // its first load, while it is still the card's banner.
                final AdView adViewTop = new AdView(mContext);
                holder.cv.setTag(adViewTop);
                adViewTop.setAdSize(AdSize.LARGE_BANNER);
                adViewTop.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                AdRequest adRequestTop = new AdRequest.Builder().build();
                adViewTop.loadAd(adRequestTop);
                adViewTop.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLoaded() {
                        // The card is made visible only once a banner has actually loaded.
                        holder.cv.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams adsParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                        // setMargins takes pixels, so these gaps do not scale with screen density.
                        adsParams.setMargins(0, 5, 0, 20);

                        // The banner is added only if it is still this card's current banner and
                        // is not already attached, so a second onAdLoaded from the same view adds
                        // nothing.
                        if (holder.cv.getTag() == adViewTop && adViewTop.getParent() == null) {
                            holder.cv.addView(adViewTop, adsParams);
                        }
                    }
                });
            }
        }

        if(!homeListPostAds.get(position).cv_group.equals(""))
            holder.txt_cv_group.setVisibility(View.VISIBLE);

        if(!homeListPostAds.get(position).cv_data.equals(""))
            holder.txt_cv_data.setVisibility(View.VISIBLE);

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if(homeListPostAds.get(position).cv_id.equals("?")){
                    return false;
                }

                return false;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The callback receives code 1 for the positive "Testar" button; any other code
                // takes the else branch at the end.
                AlertHelper.showAlert(mContext, null, "Teste seu codiguin no site codetest.example, role até o local de teste e cole seu código no campo solicitado!", "Testar", "Cancelar", true, new AlertHelper.MyCallback() {
                    @Override
                    public void onSucess(int code) {
                        if(code == 1) {
                            // COPY PROMO CODE
                            if( mContext instanceof MainActivity){
                                // Builds three characters, each drawn uniformly by
                                // SecureRandom.nextInt(36) from the 36-symbol alphabet below.
                                StringBuilder sb = new StringBuilder();
                                SecureRandom RANDOM = new SecureRandom();
                                String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                                for (int i = 0; i < 3; i++) {
                                    char c = chars.charAt(RANDOM.nextInt(chars.length()));
                                    sb.append(c);
                                }
                                String randomStr = sb.toString();
                                // For example, a title of "FF AB*12" becomes "FFAB12", and with a
                                // random "7QK" the copied code is "FFAB127QK"; replaceAll treats "
                                // " as a regex matching single spaces, while replace drops literal
                                // asterisks.
                                String codiguin = homeListPostAds.get(position).cv_title.replaceAll(" ","").replace("*", "");
                                String promoCode = codiguin + randomStr;
                                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                // The same string is used both as the clip label and as its text.
                                ClipData clip = ClipData.newPlainText(promoCode, promoCode);
                                clipboard.setPrimaryClip(clip);

                                Toast.makeText(mContext, "O código foi copiado para a área de transferência, basta colar!", Toast.LENGTH_LONG).show();

                                // The cast is guarded by the instanceof check above, so it only
                                // runs when the adapter was built with MainActivity as its
                                // context.
                                MainActivity activity = (MainActivity) mContext;
                                activity.openUrl("https://codetest.example/instalar-app-game-do-free-fire/");
                            }
                        }else{
                            Toast.makeText(mContext, "O código não foi copiado!", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        });

    }

    @Override
    public int getItemCount() {
        return homeListPostAds.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions rather than row content, so inserting or removing rows shifts the
        // id of every row after the change.
        return position;
    }

    /**
     * Each position is its own view type, so a holder is never reused for another position. This
     * matters because binding only switches views to VISIBLE and never hides them again.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the card's child views by id once per inflated layout; binding then only touches
     * these cached references.
     */
    static class HomePostsAdapterViewHolder extends RecyclerView.ViewHolder {

        CardView cv;

        Button btn_allow;

        TextView txt_cv_id;
        TextView txt_cv_title;
        TextView txt_cv_msg;
        TextView txt_cv_group;
        TextView txt_cv_data;
        RelativeLayout rl_photos;

        ImageView iv_photo_user;

        LinearLayout ll_card_view;
        LinearLayout ll_container_ads;

        HomePostsAdapterViewHolder(View itemView) {
            super(itemView);

            // cv is the card whose first child is kept by removeViews during binding; banners are
            // added after that child.
            cv = itemView.findViewById(R.id.cv);
            btn_allow = itemView.findViewById(R.id.btn_allow);
            txt_cv_id = itemView.findViewById(R.id.txt_cv_id);
            txt_cv_title = itemView.findViewById(R.id.txt_cv_title);
            txt_cv_msg = itemView.findViewById(R.id.txt_cv_msg);
            txt_cv_group = itemView.findViewById(R.id.txt_cv_group);
            txt_cv_data = itemView.findViewById(R.id.txt_cv_data);
            rl_photos = itemView.findViewById(R.id.rl_photos);
            iv_photo_user = itemView.findViewById(R.id.iv_photo_user);
            ll_card_view = itemView.findViewById(R.id.ll_card_view);
            ll_container_ads = itemView.findViewById(R.id.ll_container_ads);


        }
    }

}
