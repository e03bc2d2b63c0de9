/*
 * Binds account and payment rows into cards, hiding parts of a card according to special id, title
 * and data values. A row's title decides its status color: titles containing "pendente" get a red
 * group label and a pending-payment dialog on tap, all others a green label and a success dialog.
 * A profile photo is read from a JPEG on external storage named by the row's photo field unless
 * that field is "no_image". As in HomeAdapter, ids and view types equal the position, so each
 * position keeps its own holder and visibility set on one bind is never carried to another row.
 */
package com.landavel.geradordecodiguinff.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.landavel.geradordecodiguinff.R;
import com.landavel.geradordecodiguinff.activities.MainActivity;
import com.landavel.geradordecodiguinff.helpers.AlertHelper;
import com.landavel.geradordecodiguinff.models.MyAccountModel;

import java.io.File;
import java.util.List;

public class MyAccountAdapter extends RecyclerView.Adapter<MyAccountAdapter.HomePostsAdapterViewHolder> {

    /**
     * The list is held by reference and read with the bind-time position inside the click and
     * long-click listeners.
     */
    private List<MyAccountModel> homeListPostAds;
    private Context mContext;

    public MyAccountAdapter(Context context, List<MyAccountModel> homeListPostAds) {
        this.homeListPostAds = homeListPostAds;
        this.mContext = context;
        this.setHasStableIds(true);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public HomePostsAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every view type inflates cardview_my_account; the type only separates holders per
        // position.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_my_account, viewGroup, false);
        return new HomePostsAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final HomePostsAdapterViewHolder holder, final int position) {

        holder.txt_cv_id.setText(homeListPostAds.get(position).cv_id);
        holder.txt_cv_title.setText(homeListPostAds.get(position).cv_title);
        holder.txt_cv_msg.setText(homeListPostAds.get(position).cv_msg);

        // An empty id hides the whole card, but later checks run afterwards and win, so a
        // non-empty group or data value still switches those two views back to VISIBLE.
        if(homeListPostAds.get(position).cv_id.equals("")){

            holder.cv.setVisibility(View.GONE);
            holder.rl_photos.setVisibility(View.GONE);
            holder.iv_photo_user.setVisibility(View.GONE);
            holder.txt_cv_group.setVisibility(View.GONE);
            holder.txt_cv_data.setVisibility(View.GONE);
            holder.txt_cv_id.setVisibility(View.GONE);
            holder.txt_cv_msg.setVisibility(View.GONE);
            holder.txt_cv_title.setVisibility(View.GONE);
        }

        // Exact, case-sensitive title matches pick the special rows: the permission row shows the
        // allow button and both special rows drop the photo area.
        if(homeListPostAds.get(position).cv_title.equals("Sem permissão")){

            holder.btn_allow.setVisibility(View.VISIBLE);
            holder.rl_photos.setVisibility(View.GONE);

        }

        if(homeListPostAds.get(position).cv_title.equals("Sem mensagens!"))
            holder.rl_photos.setVisibility(View.GONE);

        if(!homeListPostAds.get(position).cv_group.equals("")) {
            holder.txt_cv_group.setText(homeListPostAds.get(position).cv_group);
            holder.txt_cv_group.setVisibility(View.VISIBLE);
        }
        // Data is shown whenever it is non-empty, but for voice-message rows its text is not set
        // here, so the view becomes visible without new text from this bind.
        if (homeListPostAds.get(position).cv_data.equals("")) {
            holder.txt_cv_data.setVisibility(View.GONE);
        }else {
            holder.txt_cv_data.setVisibility(View.VISIBLE);
            if(!homeListPostAds.get(position).cv_msg.contains("Mensagem de voz (")) {
                holder.txt_cv_data.setText(homeListPostAds.get(position).cv_data);
            }
        }

        // "no_image" marks rows without a photo; any other value names a file, so a value of "abc"
        // is read from the external storage root plus the fixed folder plus "abc.jpg". A missing
        // file leaves the image view untouched.
        if(!homeListPostAds.get(position).cv_iv_photo_user.equals("no_image")){
            String path = Environment.getExternalStorageDirectory().toString();
            File fthumb = new File(path+"/app_ler_mensagens_apagadas/whatsapp/msgs_photos_profile/" +homeListPostAds.get(position).cv_iv_photo_user+".jpg");
            if(fthumb.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(fthumb.getAbsolutePath());
                holder.iv_photo_user.setImageBitmap(myBitmap);
            }
        }

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // On the positive button (code 1) only a support toast is shown; any other code
                // does nothing.
                AlertHelper.showAlert(mContext, null, "Você deseja copiar texto de "+homeListPostAds.get(position).cv_title+"?", "Sim", "Não", true, new AlertHelper.MyCallback() {
                    @Override
                    public void onSucess(int code) {
                        if(code == 1) {
                            Toast.makeText(mContext, "Se você precisa de suporte para este item, ente em contato através do botão de suporte acima!", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // The long press is consumed, so the click dialog below does not also open when the
                // finger lifts.
                return true;
            }
        });

        // The substring check is case-sensitive, so "Pendente" with a capital letter falls into
        // the green branch.
        if (homeListPostAds.get(position).cv_title.contains("pendente")) {
            holder.txt_cv_group.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            holder.txt_cv_group.setTextColor(mContext.getResources().getColor(R.color.green));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (homeListPostAds.get(position).cv_title.contains("pendente")) {
                    // The color is set again on tap, with the same red as the bind-time check
                    // above.
                    holder.txt_cv_group.setTextColor(mContext.getResources().getColor(R.color.red));
                    // A one-button dialog with a no-op callback; it only informs and changes no
                    // state.
                    AlertHelper.showAlert(mContext, null, "Este pagamento está pendente. Alguns pagamentos podem levar até 1 hora para serem processados pelo " + "MERCADO PAGO" + ". Por favor aguarde ou volte em alguns minutos.", null, "Entendi", true, new AlertHelper.MyCallback() {
                        @Override
                        public void onSucess(int code) {
                        }
                    });
                }else{
                    AlertHelper.showAlert(mContext, null, "Este pagamento foi debitado com sucesso!", null, "Entendi", true, new AlertHelper.MyCallback() {
                        @Override
                        public void onSucess(int code) {
                        }
                    });
                }

                if( mContext instanceof MainActivity){
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return homeListPostAds.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they move with insertions and removals rather than staying with a
        // row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps a holder with btn_allow switched to VISIBLE from being
        // rebound to another row, since binding never sets that button back to GONE.
        return position;
    }

    /**
     * Looks up the card's child views by id once per inflated layout, so binds reuse these
     * references without further lookups.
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
