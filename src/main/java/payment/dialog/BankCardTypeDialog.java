/*
 * A two-wheel picker for a bank and one of its card types. create inverts a card-type-to-banks map
 * into bank-to-card-types, then flattens it into banks and the parallel districts list. monthWheel
 * shows banks and yearWheel shows the card types of the chosen bank. Turning monthWheel swaps
 * yearWheel's adapter. create must fill these fields and the starting indexes before the dialog is
 * shown, because initContent and the submit click both read them.
 */
package payment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fenvolin.payment.R;
import com.fenvolin.payment.model.BankInfo;
import com.fenvolin.payment.model.CardType;
import com.fenvolin.payment.util.ThemeUtils;
import com.fenvolin.payment.widget.wheel.OnWheelChangedListener;
import com.fenvolin.payment.widget.wheel.WheelView;
import payment.wheel.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class BankCardTypeDialog extends WheelPickerDialog {
    private BankInfo[] banks;
    /**
     * Entry i holds the card types offered by banks[i], in the same order as banks.
     */
    private ArrayList<CardType[]> districts;
    private ArrayWheelAdapter<CardType> cardWheelAdapter;
    private ArrayWheelAdapter<BankInfo> bankWheelAdapter;
    /**
     * Starting bank position chosen in create. Turning the bank wheel does not update it.
     */
    private int bankIndex;
    /**
     * Starts as the card position chosen in create, then follows the card wheel whenever it
     * changes.
     */
    private int cardIndex;

    private OnBankCardPickedListener pickedListener;

    public interface OnBankCardPickedListener {
        public void onPicked(CardType cardType, BankInfo bankInfo);
    }

    public void setPickedListener(OnBankCardPickedListener pickedListener) {
        this.pickedListener = pickedListener;
    }

    public static BankCardTypeDialog create(Context context, HashMap<CardType, ArrayList<BankInfo>> cardBankInfo, CardType cardType, BankInfo bankInfo) {
        int styleRes = ThemeUtils.getPickDialogStyle(context.getTheme());
        BankCardTypeDialog dialog = new BankCardTypeDialog(context, styleRes);
        // groupByBank returns a LinkedHashMap, so banks appear in the order they are first met
        // while scanning the card types.
        HashMap<BankInfo, ArrayList<CardType>> bankCardInfo = groupByBank(cardBankInfo);
        dialog.banks = new BankInfo[bankCardInfo.size()];
        bankCardInfo.keySet().toArray(dialog.banks);

        dialog.districts = new ArrayList<>();
        for(BankInfo info : dialog.banks) {
            ArrayList<CardType> cardList = bankCardInfo.get(info);
            CardType[] cardTypes = new CardType[cardList.size()];
            cardList.toArray(cardTypes);
            dialog.districts.add(cardTypes);
        }

        //先选择到银行
        if(bankInfo != null) {
            // Codes are compared ignoring case. If no bank matches, bankIndex keeps its default of
            // 0.
            for(int i = 0; i < dialog.banks.length; i++) {
                if(dialog.banks[i].code.equalsIgnoreCase(bankInfo.code)) {
                    dialog.bankIndex = i;
                    break;
                }
            }
        } else {
            dialog.bankIndex = 0;
        }
        //从当前银行选到银行卡
        if(cardType != null) {
            // The card type is looked up only among the types offered by the bank chosen above.
            // For example, if that bank offers codes A and B, a cardType with code "b" gives
            // cardIndex 1. With no match, cardIndex stays 0.
            CardType[] cardTypes = dialog.districts.get(dialog.bankIndex);
            for(int i = 0; i < cardTypes.length; i++) {
                if(cardTypes[i].code.equalsIgnoreCase(cardType.code)) {
                    dialog.cardIndex = i;
                    break;
                }
            }
        } else {
            dialog.cardIndex = 0;
        }
        return dialog;
    }

    /**
     * Turns card type → banks into bank → card types. Each pairing gets its own CardType copy
     * carrying that bank's status, payDesc, needCvv, payMode and needDate. The same card type
     * under two banks is therefore two separate objects with possibly different settings.
     */
    private static HashMap<BankInfo, ArrayList<CardType>> groupByBank(HashMap<CardType, ArrayList<BankInfo>> cardBankInfo) {
        HashMap<BankInfo, ArrayList<CardType>> bankCardInfo = new LinkedHashMap<>();
        Iterator<CardType> cardIter = cardBankInfo.keySet().iterator();
        while(cardIter.hasNext()) {
            CardType cardType = cardIter.next();
            List<BankInfo> bankList = cardBankInfo.get(cardType);
            for(BankInfo bankInfo : bankList) {
                ArrayList<CardType> cardList = bankCardInfo.get(bankInfo);
                if(cardList == null) {
                    cardList = new ArrayList<>();
                    bankCardInfo.put(bankInfo, cardList);
                }
                if(!cardList.contains(cardType)) {
                    CardType card = new CardType(cardType.code, cardType.text);
                    card.status = bankInfo.status;
                    card.payDesc = bankInfo.payDesc;
                    card.needCvv = bankInfo.needCvv;
                    card.payMode = bankInfo.payMode;
                    card.needDate = bankInfo.needDate;
                    cardList.add(card);
                }
            }
        }
        return bankCardInfo;
    }

    public BankCardTypeDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the listener is called. The guard checks the stored
                // starting index, but the values reported come from the wheels' current positions:
                // monthWheel picks the bank, and yearWheel picks the card within that bank's
                // districts entry.
                dismiss();
                if (BankCardTypeDialog.this.districts.size() > BankCardTypeDialog.this.bankIndex
                        && BankCardTypeDialog.this.banks != null && BankCardTypeDialog.this.banks.length > BankCardTypeDialog.this.bankIndex) {
                    int cardIndex = yearWheel.getCurrentItem();
                    int bankIndex = monthWheel.getCurrentItem();
                    BankInfo bankInfo = banks[bankIndex];
                    CardType[] cardTypes = districts.get(bankIndex);
                    CardType cardType = cardTypes[cardIndex];
                    if (pickedListener != null) {
                        pickedListener.onPicked(cardType, bankInfo);
                    }
                }
            }
        });
    }

    @Override
    protected void initContent() {
        // Adapters and listeners are installed only when the starting bank index lies inside both
        // banks and districts. Otherwise both wheels are left without adapters.
        if(districts.size() > bankIndex && banks != null && banks.length > bankIndex) {
            bankWheelAdapter = new ArrayWheelAdapter<>(getContext(), banks);
            cardWheelAdapter = new ArrayWheelAdapter<>(getContext(), districts.get(bankIndex));

            bankWheelAdapter.setItemResource(R.layout.pay_item_wheel_text);
            bankWheelAdapter.setItemTextResource(R.id.text);

            cardWheelAdapter.setItemResource(R.layout.pay_item_wheel_text);
            cardWheelAdapter.setItemTextResource(R.id.text);

            monthWheel.setViewAdapter(bankWheelAdapter);
            yearWheel.setViewAdapter(cardWheelAdapter);

            monthWheel.setCurrentItem(bankIndex);
            yearWheel.setCurrentItem(cardIndex);

            // On a bank change, yearWheel gets a new adapter for that bank's card types and keeps
            // the previous card position, clamped to the new list. For example, cardIndex 3 with a
            // bank offering two types gives min(3, 1) = 1.
            monthWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    ArrayWheelAdapter<CardType> adapter = new ArrayWheelAdapter<>(getContext(), districts.get(newValue));
                    adapter.setItemResource(R.layout.pay_item_wheel_text);
                    adapter.setItemTextResource(R.id.text);
                    yearWheel.setViewAdapter(adapter);
                    int newIndex = Math.min(cardIndex, adapter.getItemsCount() - 1);
                    yearWheel.setCurrentItem(newIndex);
                }
            });
            yearWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Storing the card position here is what lets the clamp above carry it across
                    // bank changes.
                    cardIndex = newValue;
                }
            });
        }

    }
}
