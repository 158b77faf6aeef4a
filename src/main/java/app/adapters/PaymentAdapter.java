/*
 * Lists payments with amount, date and time, reference and description, and lets the user save any
 * row as an image receipt. The receipt button inflates a separate layout and fills it from the
 * payment and from the user's name in Global.sessionHolder. It then renders the layout off-screen
 * into a bitmap and keeps that bitmap in Global.pendingBitmap. Finally it opens the system
 * document picker with request code 205, so the context must be an Activity.
 */
package app.adapters;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.models.Payment;

import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Payment> payments;
    public Context context;

    public class PaymentHolder extends RecyclerView.ViewHolder {
        public TextView amount, date, refId, description;
        public LinearLayout receiptButton;

        public PaymentHolder(View view) {
            super(view);

            amount = (TextView) view.findViewById(R.id.txtPaymentAmount);
            date = (TextView) view.findViewById(R.id.txtPaymentDate);
            refId = (TextView) view.findViewById(R.id.txtPaymentRefId);
            description = (TextView) view.findViewById(R.id.txtPaymentDescription);
            receiptButton = (LinearLayout) view.findViewById(R.id.btnGetReceipt);
        }
    }

    public PaymentAdapter(List<Payment> payments, Context context, RecyclerView rv) {
        this.payments = payments;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.payment_list_row, parent, false);
        return new PaymentHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PaymentHolder paymentHolder = (PaymentHolder) holder;

        final Payment payment = payments.get(position);

        // %,d groups thousands by the default locale, and a fixed currency suffix follows. For
        // example, an amount of 1500000 gives 1,500,000 in an English locale.
        paymentHolder.amount.setText(String.format("%,d", payment.amount) + " تومان");
        paymentHolder.date.setText(payment.date + " - " + payment.time);
        // Gift payments show a fixed label in place of refId, and the receipt and its file name
        // apply the same rule.
        paymentHolder.refId.setText(payment.isGift ? "هدیه" : payment.refId);
        paymentHolder.description.setText(payment.description);

        paymentHolder.receiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the view stays detached. The layout params, measure
                // and layout steps below do the work a parent would normally do.
                View receiptLayout = inflater.inflate(R.layout.layout_payment_receipt, null);

                ((TextView) receiptLayout.findViewById(R.id.txtPaymentReceiptFirstName)).setText(Global.sessionHolder.firstName);
                ((TextView) receiptLayout.findViewById(R.id.txtPaymentReceiptLastName)).setText(Global.sessionHolder.lastName);
                ((TextView) receiptLayout.findViewById(R.id.txtPaymentReceiptAmount)).setText(String.format("%,d", payment.amount) + " تومان");
                ((TextView) receiptLayout.findViewById(R.id.txtPaymentReceiptDate)).setText(payment.date + " - " + payment.time);
                ((TextView) receiptLayout.findViewById(R.id.txtPaymentReceiptRefId)).setText(payment.isGift ? "هدیه" : payment.refId);
                ((TextView) receiptLayout.findViewById(R.id.txtPaymentReceiptDescription)).setText(payment.description);

                // render the receipt layout off-screen into a bitmap
                receiptLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                // UNSPECIFIED on both axes lets the receipt take its natural wrap_content size,
                // and that size becomes the bitmap size. A measured width or height of zero would
                // make createBitmap throw IllegalArgumentException.
                receiptLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Gives the detached view bounds at the origin, so draw renders it inside the
                // bitmap from the top-left corner.
                receiptLayout.layout(0, 0, receiptLayout.getMeasuredWidth(), receiptLayout.getMeasuredHeight());
                final Bitmap bitmap = Bitmap.createBitmap(receiptLayout.getMeasuredWidth(), receiptLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                receiptLayout.layout(receiptLayout.getLeft(), receiptLayout.getTop(), receiptLayout.getRight(), receiptLayout.getBottom());
                receiptLayout.draw(canvas);

                // The picker Intent carries no image data, so the bitmap is kept here and replaces
                // any bitmap stored earlier.
                Global.pendingBitmap = bitmap;

                // ACTION_CREATE_DOCUMENT with CATEGORY_OPENABLE lets the user choose where to
                // create an image file. EXTRA_TITLE below is only the suggested name.
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // The suggested name is Receipt_, then the refId or gift, then an underscore and
                // the date with every slash removed, ending in .jpg.
                intent.putExtra(Intent.EXTRA_TITLE, "Receipt_"
                        + (payment.isGift ? "gift" : payment.refId) + "_" + payment.date.replace("/", "") + ".jpg");

                ((Activity) context).startActivityForResult(intent, 205);
            }
        });
    }
}
