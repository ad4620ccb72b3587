/*
 * Wraps BillPayDatabase so callers can read and write payment history and saved billers off the
 * calling thread. Each public method submits its work to a fresh single-thread executor. It then
 * reports the result through DatabaseListener on that background thread, not on the caller's
 * thread. All storage goes through the shared BillPayDatabase instance and its DAO.
 * savePaymentHistory also turns server payment records into PayHistoryEntity rows, working out
 * status, timestamp, fee and a fallback bill name.
 */
package lk.bhasha.helakuru.bill_payment.db;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.bill_payment.config.PayBillsConstant;
import lk.bhasha.helakuru.bill_payment.model.BillProviderResponse;
import lk.bhasha.helakuru.bill_payment.model.Mybillers;
import lk.bhasha.helakuru.bill_payment.model.PaymentHistoryResponse;

public class DBManager {
    /**
     * Tag string for this class.
     */
    private static final String TAG = "B-P-db-manager ";
    private static DBManager instance;
    private static final Object lock =new Object();

    private DBManager(){}

    /**
     * Lazy singleton created under lock; it holds no state of its own.
     */
    public static DBManager getInstance(){
        synchronized (lock) {
            if (instance == null) {
                instance = new DBManager();
            }
        }
        return instance;
    }


    /**
     * Upserts a history row keyed by order id. A new row gets the amount, account number, creation
     * time and an order id. When oederId is null, the id is made from the account number plus the
     * current millis, for example "acc1_1000". An existing row keeps its original amount, account
     * number and timestamp. The reference, payment ref, status, name, fee and bill id are
     * overwritten in both cases.
     */
    public void saveBillPayToDb(Context context, final String oederId, String accountNo, double amount, String billName, String billType, int fee, String paymentRef, String reference, int status, DatabaseListener<Void> listener) {
        Executors.newSingleThreadExecutor().execute(()->{
            PayHistoryEntity payHistoryEntity = getDb(context).getDeo().getHistoryByOderId(oederId);
            boolean isInsert=false;
            if (payHistoryEntity==null){
                payHistoryEntity=new PayHistoryEntity();
                payHistoryEntity.setAmount(amount);
                payHistoryEntity.setOrderId(oederId==null? accountNo+"_"+System.currentTimeMillis():oederId);
                payHistoryEntity.setAccountNUmber(accountNo);
                payHistoryEntity.setTimestamp(String.valueOf(System.currentTimeMillis()));
                isInsert=true;
            }
            payHistoryEntity.setTransactionId(reference);
            payHistoryEntity.setPaymentRef(paymentRef);
            payHistoryEntity.setStatus(status);
            payHistoryEntity.setBillName(billName);
            payHistoryEntity.setBillFee(fee);
            payHistoryEntity.setBill_id(billType);

            if (isInsert)
                getDb(context).getDeo().insertHistory(payHistoryEntity);
            else
                getDb(context).getDeo().updateHistory(payHistoryEntity);
            // Reports true with no data, and only after the insert or update has returned.
            listener.onComplete(true,null);
        });
    }

    /**
     * When delete is true, all history is removed first, so the read that follows returns an empty
     * list.
     */
    public void getAllHistory(Context context,int limit,boolean delete,DatabaseListener<List<PayHistoryEntity>> listener){
        Executors.newSingleThreadExecutor().execute(()->{
            if (delete)
                getDb(context).getDeo().deleteAllHistory();
            // Reads at most limit rows starting from offset 0.
            List<PayHistoryEntity> allHistory = getDb(context).getDeo().getHistory(limit,0);
            listener.onComplete(true,allHistory);
        });
    }

    public void updatePaymentHistory(Context context, PayHistoryEntity history,DatabaseListener<Void> listener){
        Executors.newSingleThreadExecutor().execute(()->{
            getDb(context).getDeo().updateHistory(history);
            listener.onComplete(true,null);
        });
    }


    /**
     * Converts server payment records into history entities and bulk-inserts them. The listener
     * receives them in the same order as the response.
     */
    public void savePaymentHistory(Context context, List<PaymentHistoryResponse.Data> response, List<BillProviderResponse.ProviderListData> providerDataList, DatabaseListener<List<PayHistoryEntity>> listener) {
        Executors.newSingleThreadExecutor().execute(()->{
            int i=0;
            // Sized to the response so i++ fills each slot exactly once, one per record.
            PayHistoryEntity[] payHistoryEntities=new PayHistoryEntity[response.size()];
            List<PayHistoryEntity> listEntity=new ArrayList<>();
            // "HH" is the 24-hour field; parse
            // failures fall back to the current time.
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (PaymentHistoryResponse.Data history:response){
                // Prefers bill_pay_amount and falls back to amount; a non-numeric string throws
                // NumberFormatException inside the executor.
                double amount=Double.parseDouble(history.getBill_pay_amount()==null?history.getAmount():history.getBill_pay_amount());
                PayHistoryEntity entity=new PayHistoryEntity();
                entity.setAccountNUmber(history.getBill_account_number());
                entity.setAmount(amount);
                entity.setPaymentRef(history.getBillpay_reference());
                entity.setBillName(history.getBill_nickname());
                entity.setOrderId(history.getReference_id());
                // A default that the status checks below always overwrite.
                entity.setStatus(PayBillsConstant.STATUS_BILL_PAY_SUCCESS);
                entity.setTransactionId(history.getBillpay_reference());


                    // Maps server status "1" to 3 (bill pay success) and "0" to 4 (bill pay
                    // failed); any other value maps to 2 (payment failed).
                    if (history.getStatus().equals("1")){
                        entity.setStatus(PayBillsConstant.STATUS_BILL_PAY_SUCCESS);
                    } else if (history.getStatus().equals("0")){
                        entity.setStatus(PayBillsConstant.STATUS_BILL_PAY_FAILED);
                    } else {
                        entity.setStatus(PayBillsConstant.STATUS_PAYMENT_FAILED);
                    }

                    // This check runs last, so payment_status "-1" forces status 2 even when
                    // status was "1".
                    if (history.getPayment_status().equals("-1"))
                        entity.setStatus(PayBillsConstant.STATUS_PAYMENT_FAILED);

                entity.setBill_id(history.getBill_type());
                // orderId is the primary key, so a missing reference id falls back to the record's
                // numeric id as a string.
                if (entity.getOrderId()==null)
                    entity.setOrderId(String.valueOf(history.getId()));
                Date date = null;
                // A null, empty or unparseable date falls back to the current time; the value is
                // stored as epoch millis in a string.
                if (history.getPayment_date()!=null && !history.getPayment_date().equals("")) {
                    try {
                        date = dateTimeFormat.parse(history.getPayment_date());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (date!=null)
                    entity.setTimestamp(String.valueOf(date.getTime()));
                else
                    entity.setTimestamp(String.valueOf(System.currentTimeMillis()));

                // A missing service charge becomes a fee of 0; a non-integer value such as "12.50"
                // throws NumberFormatException.
                entity.setBillFee((history.getService_charge()!=null)? Integer.parseInt(history.getService_charge()):0);

                // Fall back to the provider name when the payment has no nickname
                if ((entity.getBillName()==null || entity.getBillName().equals("")) && providerDataList.size()>0){
                    for (BillProviderResponse.ProviderListData listData:providerDataList){
                        for (BillProviderResponse.ProviderData provider:listData.getProviders()){
                            if (history.getBill_type().equals(String.valueOf(provider.getId()))) {
                                entity.setBillName(provider.getProvider());
                                // Stops at the first matching provider in this group.
                                break;
                            }
                        }

                        // Stops scanning further groups once a name has been found.
                        if (entity.getBillName()!=null && !entity.getBillName().equals(""))
                            break;
                    }
                }

                payHistoryEntities[i++]=entity;
                listEntity.add(entity);
            }
            // All entities are written in one insert call after the loop.
            getDb(context).getDeo().insertHistory(payHistoryEntities);
            listener.onComplete(true,listEntity);
        });
    }

    /**
     * Saves each biller, first setting the offline flag for billers with icon 6 from the matching
     * entry in insuranceProviders.
     */
    public void saveBillAccounts(Context context, List<Mybillers.Biller> data, BillProviderResponse.ProviderListData insuranceProviders, DatabaseListener<List<Mybillers.Biller>> databaseListener) {
        Executors.newSingleThreadExecutor().execute(()->{
            BillPayDatabase db = getDb(context);
            for (Mybillers.Biller biller:data){
                if (biller.getIcon()==6 && insuranceProviders!=null){
                    for (BillProviderResponse.ProviderData provider:insuranceProviders.getProviders()){
                        // There is no break here, so if two providers share the id, the last match
                        // sets the flag; an online provider gives 1 and an offline one gives 0.
                        if (String.valueOf(provider.getId()).equals(biller.getId())){
                            biller.setIs_ofline((provider.isIs_online())?1:0);
                        }
                    }
                }

                // Each biller is inserted on its own, whether or not a provider matched.
                db.getDeo().insertBiller(biller);
            }
        });
    }

    /**
     * When hasDelete is true, the biller table is emptied before the read, so the listener
     * receives an empty list.
     */
    public void getAllSavedAccounts(Context context,boolean hasDelete,DatabaseListener<List<Mybillers.Biller>> listener){
        Executors.newSingleThreadExecutor().execute(()->{
            if (hasDelete)
                getDb(context).getDeo().deleteAllBillers();

            List<Mybillers.Biller> allBiller = getDb(context).getDeo().getAllBiller();
            listener.onComplete(true,allBiller);
        });
    }

    public void removeSavedNumber(Context context, Mybillers.Biller biller, DatabaseListener<Boolean> listener){
        Executors.newSingleThreadExecutor().execute(()->{
            // The listener reports true and true once the delete call returns.
            getDb(context).getDeo().deleteBiller(biller);
            listener.onComplete(true,true);
        });
    }

    public void updateSavedNumber(Context context,Mybillers.Biller biller, DatabaseListener<Boolean> listener){
        Executors.newSingleThreadExecutor().execute(()->{
            // The listener reports true and true once the update call returns.
            getDb(context).getDeo().updateBiller(biller);
            listener.onComplete(true,true);
        });
    }

    /**
     * Inserts a single biller and passes the same object back to the listener.
     */
    public void saveBillAccounts(Context context,Mybillers.Biller biller, DatabaseListener<Mybillers.Biller> databaseListener) {
        Executors.newSingleThreadExecutor().execute(()->{
            getDb(context).getDeo().insertBiller(biller);
            databaseListener.onComplete(true,biller);
        });
    }

    public void getPaymentHistoryById(Context context,String id, DatabaseListener<PayHistoryEntity> databaseListener) {
        Executors.newSingleThreadExecutor().execute(()->{
            // Gets whatever the DAO returns for this order id and passes it to the listener
            // unchanged.
            PayHistoryEntity history = getDb(context).getDeo().getHistoryByOderId(id);
            databaseListener.onComplete(true,history);
        });
    }



    /**
     * Every call goes through the database singleton, so the context given on the first call
     * decides how the database is built.
     */
    private BillPayDatabase getDb(Context context){
        return BillPayDatabase.getInstance(context);
    }




    /**
     * Callback for every operation above; every call in this class passes true for status.
     */
    public interface DatabaseListener<T>{
        void onComplete(boolean status,T data);
    }
}
