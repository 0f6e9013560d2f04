/*
 * Runs the slider check that a code request needs. Each time the dialog starts, a picture with a
 * token and a width is fetched, and the slider's range is set to that width. Releasing the slider
 * sends the phone number, SMS type, token and slider position in one request. On success the
 * dialog closes and the listener starts its countdown; on failure the message is shown and a fresh
 * picture is loaded. setPhoneNumber, setSmsType and setVerifyListener must all be called before
 * the user releases the slider.
 */
package cn.quaderex.feitu.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.quaderex.api.ApiClient;
import cn.quaderex.helper.ToastUtils;
import cn.quaderex.view.BaseView;

import com.example.administrator.feituapp.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The picture check that the server asks for before it sends a code: the slider moves the piece
 * to the gap, and its distance is sent with the code request.
 */
public class SmsVerifyDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

    private VerifyListener verifyListener;
    private String phoneNumber;
    private int smsType;
    private String verifyToken;
    private final ImageView pictureView;
    private final SeekBar slider;
    /**
     * Request failures of both calls are shown as a short toast.
     */
    private final BaseView errorView = message -> ToastUtils.show(getContext(), message);

    public SmsVerifyDialog(Context context) {
        super(context, R.style.FullBaseDialog);
        setContentView(R.layout.dialog_sms_verify);
        pictureView = findViewById(R.id.verify_picture);
        slider = findViewById(R.id.verify_slider);
        slider.setOnSeekBarChangeListener(this);
    }

    public void setVerifyListener(VerifyListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, so reopening the dialog always brings a new picture and
        // token.
        loadPicture();
    }

    private void loadPicture() {
        // Resetting to 0 before the fetch keeps a position from the last picture from being sent
        // with the new token.
        slider.setProgress(0);
        ApiClient.enqueue(ApiClient.get().getVerifyImg(), errorView, new ApiClient.Result() {
            @Override
            protected void onSuccess(JsonElement result) {
                JsonObject picture = result.getAsJsonObject();
                // The token ties the slide to this picture and must be sent with the code request.
                verifyToken = picture.get("token").getAsString();
                byte[] png = Base64.decode(picture.get("image").getAsString(), Base64.DEFAULT);
                pictureView.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
                // The slider runs from 0 to the server's width, so its position is in the
                // picture's own units: with width 300, a slide halfway sends 150.
                slider.setMax(picture.get("width").getAsInt());
            }
        });
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the position where the thumb was released. No distance is checked here; the server
        // decides whether the piece fits.
        ApiClient.enqueue(ApiClient.get().sendSmsCode(phoneNumber, smsType, verifyToken, seekBar.getProgress()), errorView, new ApiClient.Result() {
            @Override
            protected void onSuccess(JsonElement result) {
                dismiss();
                // The dialog is closed before the countdown starts.
                verifyListener.startCountdown();
            }

            @Override
            protected boolean onError(String code, String msg, JsonElement result) {
                errorView.error(msg);
                // A failed check costs the old picture; a new one is fetched and the slider goes
                // back to 0.
                loadPicture();
                return true;
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public interface VerifyListener {
        void showVerifyDialog();

        void startCountdown();
    }
}
