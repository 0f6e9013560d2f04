/*
 * Binds each AdditionItem to a tile. A stored bean loads its URL with a placeholder, otherwise the
 * local uri is shown, and a checked item shows the uploading indicator. The remove button deletes
 * its item from the adapter data and refreshes the whole list, which fires the observer and so
 * tells the empty listener.
 */
package cn.quaderex.feitu.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.image.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.feituapp.R;

import java.util.List;

/**
 * The attachment tiles; in edit mode each tile has a remove button. The empty listener hears
 * after every change whether the list is empty.
 */
public class AdditionAdapter extends BaseQuickAdapter<AdditionItem, BaseViewHolder> {

    private boolean editable;
    private OnEmptyChangeListener onEmptyChangeListener;

    public AdditionAdapter(int layoutResId, List<AdditionItem> data) {
        super(layoutResId, data);
        // Only onChanged is overridden, so the listener hears full refreshes such as
        // notifyDataSetChanged, but not range notifications such as notifyItemRemoved.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (onEmptyChangeListener != null) {
                    onEmptyChangeListener.onEmptyChanged(getData().isEmpty());
                }
            }
        });
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        // Triggers no refresh, so the remove buttons change only on the next bind.
        this.editable = editable;
    }

    public void setOnEmptyChangeListener(OnEmptyChangeListener listener) {
        this.onEmptyChangeListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final AdditionItem item) {
        ImageView image = helper.getView(R.id.addition_image);
        if (item.getBean() != null) {
            ImageLoader.load(image.getContext(), item.getBean().getUrl(), R.mipmap.user_defult_logo, image);
        } else {
            image.setImageURI(item.getUri());
        }
        helper.getView(R.id.addition_uploading).setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
        View remove = helper.getView(R.id.addition_remove);
        remove.setVisibility(editable ? View.VISIBLE : View.GONE);
        remove.setOnClickListener(v -> {
            getData().remove(item);
            notifyDataSetChanged();
        });
    }

    public interface OnEmptyChangeListener {
        void onEmptyChanged(boolean isEmpty);
    }
}
