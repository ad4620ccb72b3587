/*
 * Runs the channelling dashboard list. One RecyclerView adapter draws a booking card (doctor,
 * hospital and date search), several history cards (upcoming, pending, past, channel again) and a
 * footer, picking the layout from each card's view code. The booking card fills its two dropdowns
 * from the local database, or from the server through syncData, which gets a channelling token,
 * then doctors, then hospitals, drops audio and video entries and stores the results. Picking a
 * doctor or a hospital asks the server which of the other side is available, streams that list
 * into a selection dialog through OnDataLoadedListener, and opens the session screen with the
 * chosen pair and date. The fields doctor, hospital, selectedDate, tempHospitals, dataListener and
 * the static token are shared by all of these steps, so the order in which callbacks set and clear
 * them decides what the next request and dialog show.
 */
package lk.bhasha.helakuru.echannelling_module.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.echannelling_module.R;
import lk.bhasha.helakuru.echannelling_module.activity.EChannelingConfirmationActivity;
import lk.bhasha.helakuru.echannelling_module.activity.EChannelingDoctorActivity;
import lk.bhasha.helakuru.echannelling_module.activity.EChannelingModelActivity;
import lk.bhasha.helakuru.echannelling_module.api.ChannellingClient;
import lk.bhasha.helakuru.echannelling_module.db.EChannelingDatabase;
import lk.bhasha.helakuru.echannelling_module.model.AvailableListResponse;
import lk.bhasha.helakuru.echannelling_module.model.ConfirmAppointmentResponse;
import lk.bhasha.helakuru.echannelling_module.model.DoctorListResponse;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingAvailable;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingDoctor;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingHistory;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingHospital;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingPaymentFee;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingPaymentMode;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingServerResponse;
import lk.bhasha.helakuru.echannelling_module.model.HospitalListResponse;
import lk.bhasha.helakuru.echannelling_module.model.PaymentModeResponse;
import lk.bhasha.helakuru.echannelling_module.view.CustomDialogView;
import lk.bhasha.helakuru.echannelling_module.view.SearchSpinnerView;
import lk.bhasha.helakuru.model.APIEncryptionData;
import lk.bhasha.helakuru.util.AndroidUtil;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.OnUserTokenListener;
import lk.bhasha.helakuru.util.TimeFormatter;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.DatePickerFragment;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.BhashaAlertDialog;
import lk.bhasha.sdk.views.TextViewPlus;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each element of cards supplies its layout code through getView() and, for history cards, its
 * EChannelingHistory rows through getObjects(). Booking-card state lives in this adapter rather
 * than in the holder, so a rebound or recreated booking card keeps the current doctor, hospital
 * and date.
 */
public class EChannelingCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Layout codes returned by Cards.getView(). VIEW_INIT and VIEW_INPUT both inflate the booking
     * card. VIEW_APPOINTMENTS, VIEW_FAVOURITES, VIEW_OLD_HISTORY and VIEW_PENDING_APPOINTMENT
     * share the history card layout and differ only in how onBindViewHolder fills it. VIEW_FOOTER
     * is a static footer.
     */
    public static final int VIEW_INIT = 1;
    public static final int VIEW_APPOINTMENTS = 2;
    public static final int VIEW_FAVOURITES = 3;
    public static final int VIEW_INPUT = 4;
    public static final int VIEW_OLD_HISTORY = 5;
    public static final int VIEW_FOOTER = 6;
    public static final int VIEW_PENDING_APPOINTMENT = 7;

    /**
     * Held by reference from the activity, so getItemCount and getItemViewType read its current
     * size and contents on every call.
     */
    private final List<EChannelingModelActivity.Cards> cards;
    private final EChannelingModelActivity activity;
    private final SettRenderingEngine renderingEngine;
    /**
     * When false at construction, the booking card's holder reads cached doctors and hospitals in
     * loadData. When true, nothing is read at holder creation and data comes only through the
     * activity's syncAllData message. loadData also switches it to true once it finds the doctor
     * table empty.
     */
    private boolean firstTime;

    /**
     * Static, so every instance shares it. syncData writes it when a channelling access token
     * arrives, and each ServiceGenerator.createService call for the server reads it. It stays
     * empty until the first successful sync.
     */
    public static String token = "";
    /**
     * Full lists fetched from the server or the database. The dropdowns compare their own item
     * counts against these sizes to tell a full list from a filtered availability list.
     */
    private List<EChannelingDoctor> doctors;
    private List<EChannelingHospital> hospitals;
    /**
     * Hospitals returned by the most recent availability query made while no hospital was
     * selected. startSessionActivity passes them on only when the session is opened for the same
     * doctor.
     */
    private List<EChannelingHospital> tempHospitals;
    /**
     * The current selection. Null means "not chosen", and getAvailableListParams then sends the
     * "*" wildcard for that side.
     */
    private EChannelingDoctor doctor;
    private EChannelingHospital hospital;
    /**
     * Null means any date: the availability request then sends "Any" and the session screen
     * receives a null calendar extra.
     */
    private Calendar selectedDate = null;
    /**
     * The last booking-card holder created, which popKeyboard() uses to focus the doctor field
     * directly.
     */
    private RecyclerView.ViewHolder holder = null;
    /**
     * When true, the next bind of a booking card shows the keyboard on the doctor field and then
     * clears the flag, so the keyboard is raised once per request.
     */
    private boolean popKeyboard = true;
    /**
     * The progress dialog from showProgressView. The pending-status callbacks dismiss it through
     * this field.
     */
    private Dialog dialog;

    /**
     * Backing lists for the four history adapters. Each adapter is built once around its list, so
     * later binds must change these same list objects and then call notifyDataSetChanged for new
     * rows to appear.
     */
    private List<EChannelingHistory> recentDocList;
    private List<EChannelingHistory> appointmentList;
    private List<EChannelingHistory> pendingAppointment;
    private List<EChannelingHistory> oldHistory;

    /**
     * Created on the first bind of their card and reused afterwards. A non-null adapter means
     * later binds only notify it of changes.
     */
    private EChannelingHistoryAdapter appointmentAdapter;
    private EChannelingHistoryAdapter oldAppointmentAdapter;
    private EChannelingHistoryAdapter favouriteAdapter;
    private EChannelingHistoryAdapter pendingAdapter;

    /**
     * The "no result" alert raised from a dataListener callback. It is kept so that its OK button
     * can dismiss it and so that showListAlert can see whether it is still showing.
     */
    private Dialog bhashaAlertDialog = null;
    /**
     * Replaced by every showListAlert call, so availability results go to the dialog opened most
     * recently. A null list means the request failed, an empty list means no matches, and anything
     * else is shown as choices.
     */
    private OnDataLoadedListener dataListener;

    public EChannelingCardAdapter(EChannelingModelActivity activity, List<EChannelingModelActivity.Cards> cards, boolean isFirstTime) {
        this.cards = cards;
        this.activity = activity;
        this.firstTime = isFirstTime;
        // The rendering engine converts every user-visible string through getSettString before it
        // is displayed.
        this.renderingEngine = new SettRenderingEngine(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view code not handled below leaves this null and returns it.
        RecyclerView.ViewHolder holder = null;
        // Building a BookingCardHolder has side effects: its constructor starts loadData and
        // registers a message listener with the activity. Storing it in this.holder lets
        // popKeyboard() reach the most recent booking card.
        if (viewType == VIEW_INIT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.component_echanneling_booking_card, parent, false);
            holder = new BookingCardHolder(view);
            this.holder = holder;
        } else if (viewType == VIEW_INPUT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.component_echanneling_booking_card, parent, false);
            holder = new BookingCardHolder(view);
            this.holder = holder;
        } else if (viewType == VIEW_APPOINTMENTS ||
                viewType == VIEW_FAVOURITES ||
                viewType == VIEW_OLD_HISTORY ||
                viewType == VIEW_PENDING_APPOINTMENT) {
            // All four history kinds use one layout. onBindViewHolder later sets the title, rows
            // and "see all" behaviour for each kind.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.component_echanneling_appointment_card, parent, false);
            holder = new HistoryCardHolder(view);
        } else if (viewType == VIEW_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.component_echannel_footer, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 final int position) {
        // The booking card's listeners are set again on every bind, and each new listener replaces
        // the one set before it.
        if (holder instanceof BookingCardHolder) {
            BookingCardHolder h = (BookingCardHolder) holder;
            // The doctor's click flow runs first whenever a doctor is set. If the dropdown still
            // holds the full doctor list, that flow clears the hospital and opens the hospital
            // dialog, so the next branch finds no hospital and does nothing more. If the dropdown
            // holds a filtered availability list, the hospital is kept, the dialog step shows
            // nothing because both sides are set, and the session screen opens. With neither side
            // chosen, the only feedback is a validation toast when one of the three fields is
            // empty.
            h.btn_search.setOnClickListener(v -> {
                if (!AndroidUtil.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, activity.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (doctor != null) doctorListClickEvent(doctor, h);
                if (doctor != null && hospital != null) {
                    Utils.sendActionToAnalytics(activity, "channeling_doctor_view", "proceed_for_appointments_button", "Doctor - " + doctor.getDocNo() + " in hospital - " + hospital.getHospitalName(), 0);
                    startSessionActivity(doctor, hospital);
                } else if (doctor == null && hospital == null) {
                    if (h.autoTxtHospital.getText().toString().length() == 0 ||
                            h.autoTxtDoctor.getText().toString().length() == 0 ||
                            h.txtDate.getText().toString().length() == 0) {
                        showValidationMessage(h);
                    }
                } else if (doctor == null) {
                    // Only a hospital is chosen here, so showListAlertWithData offers the doctor
                    // list for that hospital.
                    showListAlertWithData(h);
                }
            });

            // The picker's minimum date is the current day. The chosen Calendar is stored in
            // selectedDate and shown as yyyy-MM-dd, and it affects only availability requests made
            // after the pick.
            h.dateSearchView.setOnClickListener(v -> {
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.show(activity.getFragmentManager(),
                        activity.getString(R.string.select_appointment_date));
                newFragment.setMinDate(Calendar.getInstance());
                newFragment.setOnDateSelectedListener(calendar -> {
                    h.txtDate.setText(getTime(calendar));
                    selectedDate = calendar;
                });
                Utils.sendActionToAnalytics(activity, "channeling_dashboard_view", "select_date", "", 0);
            });

            // Consumes a keyboard request left by popKeyboard() while no booking holder existed
            // yet.
            if (popKeyboard) {
                Log.d("EChannelingCardAdapter", "popKeyboard - holder is not null 1");
                popKeyboard = false;
                Utils.showKeyboard(h.autoTxtDoctor);
            }
            Log.d("EChannelingCardAdapter", "popKeyboard - holder is not null 2");
        } else if (holder instanceof HistoryCardHolder) {
            // The view code picks the filler. Any other history code, in practice VIEW_FAVOURITES,
            // falls through to setFavouriteView.
            HistoryCardHolder h = (HistoryCardHolder) holder;
            if (getItemViewType(position) == VIEW_APPOINTMENTS) {
                setAppointmentView(h, cards.get(position).getObjects());
            } else if (getItemViewType(position) == VIEW_OLD_HISTORY) {
                setOldHistory(h, cards.get(position).getObjects());
            } else if (getItemViewType(position) == VIEW_PENDING_APPOINTMENT) {
                setPendingAppointments(h, (cards.get(position)).getObjects());
            } else setFavouriteView(h, cards.get(position).getObjects());
        }
    }

    /**
     * Checks run from broadest to narrowest, and only the first match is shown. For example, an
     * empty hospital and an empty date with a doctor filled in skip the first two cases and show
     * "Please select the hospital". The date message appears only when both text fields hold text.
     */
    private void showValidationMessage(BookingCardHolder h) {
        if (h.autoTxtHospital.getText().toString().length() == 0 &&
                h.autoTxtDoctor.getText().toString().length() == 0 &&
                h.txtDate.getText().toString().length() == 0) {
            Toast.makeText(activity, "Please fill required details", Toast.LENGTH_SHORT).show();
        } else if (h.autoTxtHospital.getText().toString().length() == 0 &&
                h.autoTxtDoctor.getText().toString().length() == 0) {
            Toast.makeText(activity, "Please select doctor and hospital", Toast.LENGTH_SHORT).show();
        } else if (h.autoTxtHospital.getText().toString().length() == 0) {
            Toast.makeText(activity, "Please select the hospital", Toast.LENGTH_SHORT).show();
        } else if (h.autoTxtDoctor.getText().toString().length() == 0) {
            Toast.makeText(activity, "Please select the doctor", Toast.LENGTH_SHORT).show();
        } else if (h.txtDate.getText().toString().length() == 0) {
            Toast.makeText(activity, "Please select the date", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The full past list is shown at once, so the "see all" toggle is hidden. The rows are copied
     * into the reused oldHistory list so that an existing adapter sees the new data.
     */
    private void setOldHistory(HistoryCardHolder h, List<EChannelingHistory> objects) {
        setUserDataView(h, "History");
        h.txtAll.setVisibility(View.INVISIBLE);
        if (oldHistory == null) {
            oldHistory = new ArrayList<>();
        }
        oldHistory.clear();
        oldHistory.addAll(objects);
        setOldAppointmentAdapter(h.recyclerViewHistory, oldHistory);
    }

    /**
     * Same pattern as setOldHistory: the full pending list is shown without a toggle, and the
     * reused list feeds the single pendingAdapter.
     */
    private void setPendingAppointments(HistoryCardHolder h, List<EChannelingHistory> objects) {
        setUserDataView(h, "Pending Appointments");
        h.txtAll.setVisibility(View.INVISIBLE);
        if (pendingAppointment == null) {
            pendingAppointment = new ArrayList<>();
        }
        pendingAppointment.clear();
        pendingAppointment.addAll(objects);
        setPendingAppointmentAdapter(h.recyclerViewHistory, pendingAppointment);
    }

    /**
     * Decides which selection dialog to open, doctors first and then hospitals. The current
     * dropdown items, read from the AutoFillAdapter that setDoctorAdapter or setHospitalAdapter
     * installed, become the dialog's initial contents. When both sides are already chosen, the
     * title stays empty and no dialog opens.
     */
    private void showListAlertWithData(BookingCardHolder holder) {
        String title = "";
        String description = "";
        List<Object> adapterList = null;

        if (doctor == null) {
            title = renderingEngine.getSettString(activity.getString(R.string.echanneling_select_doctor));
            description = renderingEngine.getSettString(activity.getString(R.string.echanneling_select_doc_desc));
            if (holder.autoTxtDoctor.isEnabled()) {
                adapterList = ((AutoFillAdapter) holder.autoTxtDoctor.getAdapter()).getAllItems();
            }
        } else if (hospital == null) {
            title = renderingEngine.getSettString(activity.getString(R.string.echanneling_select_hospital));
            description = renderingEngine.getSettString(activity.getString(R.string.echanneling_select_hos_desc));
            // Hospital items are offered only while the advanced section is open, which is when
            // txtAdvance is GONE. Otherwise adapterList stays null and the dialog waits for
            // dataListener.
            if (holder.autoTxtHospital.isEnabled() && holder.txtAdvance.getVisibility() == View.GONE) {
                adapterList = ((AutoFillAdapter) holder.autoTxtHospital.getAdapter()).getAllItems();
            }
        }
        if (!title.equals("")) {
            showListAlert(holder, title, description, adapterList);
        }
    }

    @Override
    public int getItemCount() {
        // A null card list gives an empty RecyclerView.
        return (cards != null) ? cards.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end of the list falls back to the booking-card layout instead of
        // throwing.
        if (cards.size() > position) {
            return cards.get(position).getView();
        } else {
            return VIEW_INIT;
        }
    }

    /**
     * Holds the doctor field, the hospital field, the date field and the search button. The
     * hospital and date fields stay hidden until "advance" is tapped. The constructor wires the
     * expand and collapse links, starts loadData, registers this card as the activity's message
     * listener, and installs the clear-icon handling.
     */
    public class BookingCardHolder extends RecyclerView.ViewHolder {
        private final SearchSpinnerView autoTxtDoctor, autoTxtHospital;
        private final View grpAdvance, btn_search, dateSearchView;
        private final TextViewPlus txtAdvance, txtShowLess;
        private final TextViewPlus txtDate;

        BookingCardHolder(View itemView) {
            super(itemView);
            autoTxtDoctor = itemView.findViewById(R.id.layout_echanneling_doctor_selection);
            autoTxtHospital = itemView.findViewById(R.id.layout_echanneling_hospital_selection);

            // Each search field shows its own progress bar and background overlay while
            // setProgressView(true) is in effect for it.
            autoTxtDoctor.setProgressBar((ProgressBar) itemView.findViewById(R.id.prg_echanneling_doctor), itemView.findViewById(R.id.layout_doctor_progress_background));
            autoTxtHospital.setProgressBar((ProgressBar) itemView.findViewById(R.id.prg_echanneling_hospital), itemView.findViewById(R.id.layout_hospital_progress_background));

            grpAdvance = itemView.findViewById(R.id.group_booking_card_advance_search);
            txtAdvance = itemView.findViewById(R.id.txt_echanneling_booking_advance);
            txtShowLess = itemView.findViewById(R.id.txt_echanneling_booking_show_less);
            btn_search = itemView.findViewById(R.id.btn_echanneling_search);

            autoTxtDoctor.setHint(renderingEngine.getSettString(activity.getString(R.string.doctors_name)));
            autoTxtHospital.setHint(renderingEngine.getSettString(activity.getString(R.string.hospital)));

            dateSearchView = itemView.findViewById(R.id.layout_echanneling_date_selection);
            txtDate = dateSearchView.findViewById(R.id.txt_channeling_date_hint);
            txtDate.setHint(renderingEngine.getSettString(activity.getString(R.string.channel_date)));

            // Expanding shows the hospital and date fields and swaps the "advance" link for "show
            // less". Collapsing reverses this and also stops a hospital spinner, which would
            // otherwise stay on over a hidden field.
            txtAdvance.setOnClickListener(v1 -> {
                txtAdvance.setVisibility(View.GONE);
                grpAdvance.setVisibility(View.VISIBLE);
                toggleGroupViewsVisibility(true);
                txtShowLess.setVisibility(View.VISIBLE);
            });
            txtShowLess.setOnClickListener(v1 -> {
                txtAdvance.setVisibility(View.VISIBLE);
                grpAdvance.setVisibility(View.GONE);
                toggleGroupViewsVisibility(false);
                txtShowLess.setVisibility(View.GONE);
                autoTxtHospital.setProgressView(false);
            });

            // Data loading starts before the listener is registered. An activity message that
            // arrives later, such as syncAllData, therefore works on this same holder.
            loadData(this);
            activity.setOnCommunicationListener(getListener());
            toggleGroupViewsVisibility(false);
            setTextWatchers();
        }

        /**
         * Bridges activity messages to this card. syncAllData fetches a token and then both lists.
         * setProgress shows spinners on fields with no selection. onFinish clears the selection
         * and all three fields. refreshToken renews the static token without refetching any list.
         */
        private EChannelingModelActivity.MessageListener getListener() {
            return new EChannelingModelActivity.MessageListener() {
                @Override
                public void syncAllData() {
                    syncData(BookingCardHolder.this, true);
                }

                @Override
                public void setProgress() {
                    setProgressView(BookingCardHolder.this, true);
                }

                @Override
                public void onFinish() {
                    doctor = null;
                    hospital = null;
                    autoTxtDoctor.setText("");
                    autoTxtHospital.setText("");
                    txtDate.setText("");
                }

                @Override
                public void refreshToken() {
                    syncData(BookingCardHolder.this, false);
                }
            };
        }

        /**
         * Only the hospital and date fields are toggled. The doctor field always stays visible.
         */
        private void toggleGroupViewsVisibility(boolean show) {
            if (show) {
                autoTxtHospital.setVisibility(View.VISIBLE);
                dateSearchView.setVisibility(View.VISIBLE);
            } else {
                autoTxtHospital.setVisibility(View.GONE);
                dateSearchView.setVisibility(View.GONE);
            }
        }

        /**
         * The right-hand icon reflects the field's state: a close icon while there is text, a
         * dropdown arrow when the field is empty. The touch listeners below treat that icon as a
         * clear button.
         */
        private void setTextWatchers() {
            autoTxtDoctor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        autoTxtDoctor.setCompoundDrawablesWithIntrinsicBounds(R.drawable.doctor_stethoscope, 0, R.drawable.ico_close, 0);
                    } else {
                        autoTxtDoctor.setCompoundDrawablesWithIntrinsicBounds(R.drawable.doctor_stethoscope, 0, R.drawable.grey_drop_down_icon, 0);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            autoTxtHospital.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        autoTxtHospital.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hospital, 0, R.drawable.ico_close, 0);
                    } else {
                        autoTxtHospital.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hospital, 0, R.drawable.grey_drop_down_icon, 0);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Index 2 of getCompoundDrawables() is the right-hand drawable (left, top, right,
            // bottom). A release counts as a tap on it when its raw X is at least getRight() minus
            // the icon width minus the drawable padding. For example, right 1000, icon 48 and
            // padding 8 accept X of 944 or more. Returning false lets the normal touch handling
            // continue.
            autoTxtDoctor.setOnTouchListener((view1, motionEvent) -> {
                final int DRAWABLE_RIGHT = 2;

                Drawable drawableRight = autoTxtDoctor.getCompoundDrawables()[DRAWABLE_RIGHT];

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (drawableRight != null && motionEvent.getRawX() >= (autoTxtDoctor.getRight() - drawableRight.getBounds().width() - autoTxtDoctor.getCompoundDrawablePadding())) {
                        // Clearing the doctor also clears the hospital text and rebuilds both
                        // dropdowns from the full lists. Any earlier availability filtering is
                        // undone, so both fields offer every entry again.
                        if (autoTxtDoctor.getText().toString().length() > 0) {
                            autoTxtDoctor.setText("");
                            autoTxtHospital.setText("");
                            if (hospitals != null) setHospitalAdapter(this, hospitals);
                            if (doctors != null) setDoctorAdapter(this, doctors);
                        }
                    }
                }
                return false;
            });
            autoTxtHospital.setOnTouchListener((view1, motionEvent) -> {
                final int DRAWABLE_RIGHT = 2;

                Drawable drawableRight = autoTxtHospital.getCompoundDrawables()[DRAWABLE_RIGHT];

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (drawableRight != null && motionEvent.getRawX() >= (autoTxtHospital.getRight() - drawableRight.getBounds().width() - autoTxtHospital.getCompoundDrawablePadding())) {
                        // Mirror of the doctor clear. Emptying the hospital text also nulls the
                        // hospital selection, through the watcher that setHospitalAdapter adds.
                        if (autoTxtHospital.getText().toString().length() > 0) {
                            autoTxtHospital.setText("");
                            autoTxtDoctor.setText("");
                            if (doctors != null) setDoctorAdapter(this, doctors);
                            if (hospitals != null) setHospitalAdapter(this, hospitals);
                        }
                    }
                }
                return false;
            });
            txtDate.setOnTouchListener((view1, motionEvent) -> {
                final int DRAWABLE_RIGHT = 2;

                Drawable drawableRight = txtDate.getCompoundDrawables()[DRAWABLE_RIGHT];

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (drawableRight != null && motionEvent.getRawX() >= (txtDate.getRight() - drawableRight.getBounds().width() - txtDate.getCompoundDrawablePadding())) {
                        // The date and selectedDate are cleared only while the hospital field
                        // holds text. The condition reads autoTxtHospital, not txtDate.
                        if (autoTxtHospital.getText().toString().length() > 0) {
                            txtDate.setText("");
                            selectedDate = null;
                        }
                    }
                }
                return false;
            });
        }
    }

    /**
     * One history card: a title, a nested RecyclerView of EChannelingHistory rows, and a "see all"
     * or "see less" link that only the upcoming and favourite cards use.
     */
    class HistoryCardHolder extends RecyclerView.ViewHolder {
        private final RecyclerView recyclerViewHistory;
        private final TextView txtTitle;
        private final TextView txtAll;

        HistoryCardHolder(View itemView) {
            super(itemView);
            recyclerViewHistory = itemView.findViewById(R.id.recycler_channeling_recent);
            txtTitle = itemView.findViewById(R.id.txt_echanneling_recent_title);
            txtAll = itemView.findViewById(R.id.txt_echanneling_recent_all);
        }
    }

    /**
     * Static footer with no bound data.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View v) {
            super(v);
        }
    }

    /**
     * The database is read on a new thread, and UI changes are posted back with runOnUiThread. An
     * empty doctor table switches to the first-time path: spinners, then a full server sync.
     * Otherwise both dropdowns are filled from the cached lists.
     */
    private void loadData(BookingCardHolder holder) {
        if (!firstTime) {
            new Thread(() -> {
                EChannelingDatabase db = EChannelingDatabase.getInstance(activity);
                doctors = db.getDoctorDAO().getAll();
                hospitals = db.getHospitalDAO().getAll();

                if (doctors.size() == 0) {
                    firstTime = true;
                    activity.runOnUiThread(() -> setProgressView(holder, true));
                    syncData(holder, true);
                } else {
                    activity.runOnUiThread(() -> {
                        setDoctorAdapter(holder, doctors);
                        setHospitalAdapter(holder, hospitals);
                    });
                }
            }).start();
        }
    }

    /**
     * Opens the session screen for one doctor and hospital pair. The cached availability hospitals
     * are attached only when the doctor argument has the same docNo as the current selection, so a
     * favourite opened for another doctor carries no list. The result comes back to the activity
     * under REQUEST_CODE_BOOK.
     */
    private void startSessionActivity(EChannelingDoctor doctor, EChannelingHospital hospital) {
        Intent intent = new Intent(activity, EChannelingDoctorActivity.class);
        intent.putExtra("doctor_string", doctor);
        intent.putExtra("hospital_string", hospital);
        if (tempHospitals != null && this.doctor != null && this.doctor.getDocNo().equals(doctor.getDocNo())) {
            intent.putExtra("hospital_list", (Serializable) tempHospitals);
        }
        intent.putExtra("calendar_object", selectedDate);
        activity.startActivityForResult(intent, EChannelingModelActivity.REQUEST_CODE_BOOK);
    }

    /**
     * Shows a full-screen selection dialog. A non-empty adapterList is displayed at once.
     * Otherwise the spinner stays until the dataListener installed here receives results. Tapping
     * an item dismisses the dialog, records the doctor or hospital, and opens the session screen
     * with both current selections.
     */
    private void showListAlert(BookingCardHolder holder, String title, String subTitle, final List<Object> adapterList) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.component_channeling_list_alert);
        final View progress = dialog.findViewById(R.id.progress_channeling_list);
        TextView txtTitle = dialog.findViewById(R.id.txt_channeling_list_loading);
        TextView txtSubTitle = dialog.findViewById(R.id.txt_channeling_list_details);
        RecyclerView recyclerView = dialog.findViewById(R.id.recycler_channeling_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        txtTitle.setText(title);
        txtSubTitle.setText(subTitle);

        DialogListAdapter adapter = null;

        if (adapterList != null && adapterList.size() != 0) {
            progress.setVisibility(View.GONE);
            adapter = new DialogListAdapter(activity, adapterList);
        }

        // A null list (request failed) just closes the dialog. An empty list closes it and shows
        // the "no result" alert. A non-empty list replaces the current contents with a new
        // adapter, which overrides any initial list set further down.
        dataListener = list -> {
            progress.setVisibility(View.GONE);
            if (list == null || list.size() <= 0) {
                if (list != null) {
                    dialog.dismiss();
                    BhashaAlertDialog.Builder builder = new BhashaAlertDialog.Builder(activity);
                    builder.setTitle(renderingEngine.getSettString(activity.getString(R.string.echanneling_sorry)));
                    builder.setMessage(renderingEngine.getSettString(activity.getString(R.string.echanneling_no_result)));
                    builder.setPositiveButton(renderingEngine.getSettString(activity.getString(lk.bhasha.helakuru.R.string.ok)), dialog1 -> {
                        if (bhashaAlertDialog != null) {
                            bhashaAlertDialog.dismiss();
                        }
                    });
                    bhashaAlertDialog = builder.create();
                    bhashaAlertDialog.show();
                } else dialog.dismiss();
            } else {
                DialogListAdapter adapter1 = new DialogListAdapter(activity, list);
                adapter1.setOnItemClickListener(object -> {
                    Utils.sendActionToAnalytics(activity, "channeling_dashboard_view", "proceed_for_appointments_dialog", "Doctor - " + (doctor != null && doctor.getDocNo() != null? doctor.getDocNo() : "") + " in hospital - " + (hospital != null && hospital.getHospitalName() != null? hospital.getHospitalName() : ""), 0);
                    dialog.dismiss();
                    setSelectedDataInList(holder, object);
                    startSessionActivity(doctor, hospital);
                });
                recyclerView.setAdapter(adapter1);
            }
        };
        if (bhashaAlertDialog != null && bhashaAlertDialog.isShowing()) {
            dialog.dismiss();
        }

        if (adapter != null) {
            adapter.setOnItemClickListener(o -> {
                dialog.dismiss();
                setSelectedDataInList(holder, o);
                startSessionActivity(doctor, hospital);
            });
            recyclerView.setAdapter(adapter);
        }

        // Tapping the dialog's root layout, outside its content, dismisses it.
        dialog.findViewById(R.id.layout_list_dialog_parent)
                .setOnClickListener(v -> dialog.dismiss());

        // The window attributes are copied and then set to fill the screen in both directions. The
        // dialog is shown only while activity.isRunning is true; when it is not, the dialog stays
        // hidden but dataListener still points at it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setWindowAnimations(lk.bhasha.helakuru.R.style.DialogNoAnimation);
        if (activity.isRunning) {
            dialog.getWindow().setAttributes(lp);
            dialog.show();
            dialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * The object's type decides which field it fills; anything that is not an EChannelingDoctor is
     * cast to EChannelingHospital. The field shows AutoFillAdapter.doctorName for doctors and
     * getHospital() for hospitals.
     */
    private void setSelectedDataInList(BookingCardHolder holder, Object object) {
        if (object instanceof EChannelingDoctor) {
            this.doctor = (EChannelingDoctor) object;
            String name = AutoFillAdapter.doctorName(doctor);
            holder.autoTxtDoctor.setText(name);
            doctor = (EChannelingDoctor) object;
            Utils.sendActionToAnalytics(activity, "channeling_doctor_view", "doctor_selection", name, 0);
        } else {
            hospital = (EChannelingHospital) object;
            holder.autoTxtHospital.setText(hospital.getHospital());
            hospital = (EChannelingHospital) object;
            Utils.sendActionToAnalytics(activity, "channeling_doctor_view", "hospital_selection", hospital.getHospital(), 0);
        }
    }

    /**
     * Posted to the UI thread, so loadData's worker thread and network callbacks can call it. Only
     * fields without a selection get a spinner, and the hospital spinner also requires the
     * advanced section to be open (txtAdvance GONE).
     */
    private void setProgressView(final BookingCardHolder holder, final boolean isProgressEnabled) {
        activity.runOnUiThread(() -> {
            if (hospital == null && holder.txtAdvance.getVisibility() == View.GONE) {
                holder.autoTxtHospital.setProgressView(isProgressEnabled);
            }
            if (doctor == null) holder.autoTxtDoctor.setProgressView(isProgressEnabled);
        });
    }

    /**
     * With no network it returns without any message. On success the token is stored, and when
     * isGetData is true it chains getDoctorsList, which then calls getHospitalList. The failure
     * toast appears only when data was requested, so a token refresh alone fails silently.
     */
    private void syncData(BookingCardHolder holder, final boolean isGetData) {
        if (!AndroidUtil.isNetworkAvailable(activity)) return;
        lk.bhasha.helakuru.echannelling_module.util.Utils.getChannelingAccessToken(activity, new lk.bhasha.helakuru.echannelling_module.util.Utils.OnChannelingAccessTokenListener() {
            @Override
            public void onAccessTokenReceived(String accessToken) {
                EChannelingCardAdapter.token = accessToken;
                if (isGetData) getDoctorsList(holder);
            }

            @Override
            public void onFailToReceiveToken() {
                if (isGetData)
                    Toast.makeText(activity, activity.getString(lk.bhasha.helakuru.R.string.msg_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Stops the spinners, installs a new dropdown over a copy of the list, and saves the given
     * list to the database. Because of that, lists built from availability results are stored as
     * well as the full server list. A pick whose first name is "Not Available" only empties the
     * field; any other pick runs doctorListClickEvent.
     */
    private void setDoctorAdapter(BookingCardHolder holder, List<EChannelingDoctor> doctorList) {
        setProgressView(holder, false);
        AutoFillAdapter adapter = new AutoFillAdapter(activity, AutoFillAdapter.LAYOUT_RESOURCE, new ArrayList<Object>(doctorList), 101);
        holder.autoTxtDoctor.setAdapter(adapter);
        holder.autoTxtDoctor.dismissDropDown();
        holder.autoTxtDoctor.setOnItemClickListener((parent, view, position, id) -> {
            doctor = (EChannelingDoctor) parent.getItemAtPosition(position);
            if (doctor.getDocFName().equals("Not Available")) {
                holder.autoTxtDoctor.setText("");
            } else {
                doctorListClickEvent(doctor, holder);
            }
        });

        holder.autoTxtDoctor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        saveDbToDoctores(doctorList);
    }

    /**
     * The dropdown holds the full list when its count equals doctors.size(). For example, 500
     * cached doctors and 500 items mean a hospital chosen earlier was not picked for this doctor,
     * so it is cleared. After an availability query leaves 12 items, the counts differ and the
     * hospital stays. Without a hospital, availability is fetched and the dialog opens with a
     * spinner until the results arrive.
     */
    private void doctorListClickEvent(EChannelingDoctor doctor, BookingCardHolder holder) {
        Utils.sendActionToAnalytics(activity, "channeling_dashboard_view", "select_doctor_from_dropdown", doctor.getDocTitle()+doctor.getDocLName(), 0);
        if (doctors.size() == ((AutoFillAdapter) holder.autoTxtDoctor.getAdapter()).getAllItemsCount() && this.hospital != null) {
            this.hospital = null;
            holder.autoTxtHospital.setText("");
        }
        if (!AndroidUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        if (hospital == null) getAvailableList(holder);
        hideKeyboard();
        showListAlertWithData(holder);
    }

    /**
     * The drop-down height is a quarter of the screen height, so a 2000-pixel screen gives 500
     * pixels. The dropdown is rebuilt over a copy of the list, so later edits to hospitals or
     * tempHospitals do not change what it shows.
     */
    private void setHospitalAdapter(BookingCardHolder holder, List<EChannelingHospital> hospitalList) {
        AutoFillAdapter adapter = new AutoFillAdapter(activity, AutoFillAdapter.LAYOUT_RESOURCE, new ArrayList<Object>(hospitalList), 102);
        holder.autoTxtHospital.setAdapter(adapter);
        holder.autoTxtHospital.setThreshold(0);
        holder.autoTxtHospital.setDropDownHeight(Utils.getScreenHeight(activity) / 4);
        holder.autoTxtHospital.setOnItemClickListener((parent, view, position, id) -> {
            // The selection is stored before the network check, so it survives even when the rest
            // of this handler stops at the offline toast.
            hospital = (EChannelingHospital) parent.getItemAtPosition(position);
            if (!AndroidUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, activity.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            Utils.sendActionToAnalytics(activity, "channeling_dashboard_view", "select_hospital_from_dropdown", hospital.getHospital(), 0);
            // Mirror of the doctor rule: a pick from the full hospital list clears a doctor chosen
            // earlier and fetches that hospital's doctors. The selection dialog opens after a 1000
            // ms delay through a Handler.
            if (hospitals.size() == ((AutoFillAdapter) holder.autoTxtHospital.getAdapter()).getAllItemsCount() && doctor != null) {
                holder.autoTxtDoctor.setText("");
                this.doctor = null;
            }
            if (doctor == null) getAvailableList(holder);
            hideKeyboard();
            final Handler handler1 = new Handler();
            handler1.postDelayed(() ->showListAlertWithData(holder), 1000);
        });
        holder.autoTxtHospital.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the hospital text, including clearing it, drops the hospital
                // selection. The next search then treats the hospital as unchosen.
                hospital = null;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Starts the doctor spinner and posts the request with the static token. A code of 202 counts
     * as success: the doctors list is refilled in place and the hospital fetch starts straight
     * away, while filtering continues on a separate executor.
     */
    public void getDoctorsList(BookingCardHolder holder) {
        setProgressView(holder, true);

        ChannellingClient client = ServiceGenerator
                .createService(activity, ChannellingClient.class, token);

        JSONObject params = new JSONObject();
        try{params.put("bookingChannel", "YOUR_BOOKING_CHANNEL");}catch (JSONException e){e.printStackTrace();}

        String endpoint = "https://app.echannelling.lk/api/agent/activeDoctorListWithSpec";
        // Both list requests send their parameters as a JSON body with the media type
        // application/json; charset=utf-8.
        client.getEChannelingDoctors(endpoint, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString()))
                .enqueue(new Callback<DoctorListResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DoctorListResponse> call, @NonNull Response<DoctorListResponse> response) {
                        if (response.body() != null && Objects.requireNonNull(response.body()).getCode() == 202) {
                            if (doctors == null) {
                                doctors = new ArrayList<>();
                            }
                            doctors.clear();
                            doctors.addAll(Objects.requireNonNull(response.body()).getData().getDoctorList());
                            getHospitalList(holder);
                            // The filter keeps only non-null doctors that have both names and
                            // whose upper-cased last name contains neither "AUDIO" nor "VIDEO".
                            // For example, a last name like "Clinic Video" becomes "CLINIC VIDEO"
                            // and is dropped. The filtered list then replaces the contents of
                            // doctors and goes to setDoctorAdapter on the UI thread, which also
                            // saves it.
                            Executors.newSingleThreadExecutor().execute(() -> {
                                List<EChannelingDoctor> doctorList = new ArrayList<>();
                                for (int i = 0; i < doctors.size(); i++) {
                                    EChannelingDoctor doctor = doctors.get(i);
                                    if (doctor != null && doctor.getDocFName() != null && doctor.getDocLName() != null) {
                                        if (!doctor.getDocLName().toUpperCase().contains("AUDIO") && !doctor.getDocLName().toUpperCase().contains("VIDEO"))
                                            doctorList.add(doctor);
                                    }
                                }
                                doctors.clear();
                                doctors.addAll(doctorList);
                                activity.runOnUiThread(() -> setDoctorAdapter(holder, doctors));
                            });
                        } else {
                            Toast.makeText(activity, activity.getString(lk.bhasha.helakuru.R.string.msg_error), Toast.LENGTH_LONG).show();
                        }
                        // The doctor spinner is stopped on every response path; only the failure
                        // callback needs its own call below.
                        holder.autoTxtDoctor.setProgressView(false);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DoctorListResponse> call, @NonNull Throwable t) {
                        Toast.makeText(activity, activity.getString(lk.bhasha.helakuru.R.string.msg_error), Toast.LENGTH_LONG).show();
                        holder.autoTxtDoctor.setProgressView(false);
                    }
                });
    }

    /**
     * The list is copied on the worker thread and the copy is passed to the doctor DAO's
     * insertAll. The DAO defines how rows that already exist are handled.
     */
    private void saveDbToDoctores(final List<EChannelingDoctor> doctorList) {
        new Thread() {
            @Override
            public void run() {
                final List<EChannelingDoctor> tempList = new ArrayList<>(doctorList);
                EChannelingDatabase.getInstance(activity).getDoctorDAO()
                        .insertAll(tempList);
            }
        }.start();
    }

    /**
     * The hospital spinner starts only when the advanced section is open. The request asks for
     * private hospitals, and a code of 202 counts as success.
     */
    private void getHospitalList(BookingCardHolder holder) {
        if (holder.txtAdvance.getVisibility() == View.GONE)
            holder.autoTxtHospital.setProgressView(true);

        ChannellingClient client = ServiceGenerator.createService(activity, ChannellingClient.class, token);

        JSONObject param = new JSONObject();
        try {
            param.put("type", "private");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String endpoint = "https://app.echannelling.lk/api/v1/hospitals";
        client.getEChannelingHospitals(endpoint, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString())).enqueue(new Callback<HospitalListResponse>() {
            @Override
            public void onResponse(@NonNull Call<HospitalListResponse> call, @NonNull Response<HospitalListResponse> response) {
                if (response.body() != null && response.body().getCode() == 202) {
                    // The response is a map from hospital id to name. Each entry becomes an
                    // EChannelingHospital unless its upper-cased name contains "VIDEO" or "AUDIO",
                    // and every entry is removed from the map through the iterator as it is read.
                    // The list follows the HashMap's iteration order, which has no defined sort.
                    HashMap<String, String> hosMap = Objects.requireNonNull(response.body()).getData().getHosMap();
                    if (hospitals == null) {
                        hospitals = new ArrayList<>();
                    }
                    hospitals.clear();
                    Iterator<Map.Entry<String, String>> iterator = hosMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        EChannelingHospital hospital = new EChannelingHospital();
                        hospital.setId(entry.getKey());
                        hospital.setHospital(entry.getValue());
                        if (!hospital.getHospital().toUpperCase().contains("VIDEO") &&
                                !hospital.getHospital().toUpperCase().contains("AUDIO")) {
                            hospitals.add(hospital);
                            iterator.remove();
                        } else {
                            iterator.remove();
                        }
                    }
                    setHospitalAdapter(holder, hospitals);
                    // On a new thread, the current time in milliseconds is written under
                    // "channeling_last_sync" in the named preference file (posted to the UI
                    // thread), and then a copy of hospitals is inserted into the hospital table.
                    new Thread(() -> {
                        activity.runOnUiThread(() ->
                                Utils.getSharedPreference(activity, "72d016bc-e62a-11eb-ba80-0242ac130004").edit()
                                        .putLong("channeling_last_sync", Calendar.getInstance().getTimeInMillis())
                                        .apply());
                        EChannelingDatabase
                                .getInstance(activity).getHospitalDAO()
                                .insertAll(new ArrayList<>(hospitals));
                    }).start();
                } else {
                    Toast.makeText(activity, activity.getString(lk.bhasha.helakuru.R.string.msg_error), Toast.LENGTH_LONG).show();
                }
                holder.autoTxtHospital.setProgressView(false);
            }

            @Override
            public void onFailure(@NonNull Call<HospitalListResponse> call, @NonNull Throwable t) {
                Toast.makeText(activity, activity.getString(lk.bhasha.helakuru.R.string.msg_error), Toast.LENGTH_LONG).show();
                holder.autoTxtHospital.setProgressView(false);
            }
        });
    }

    /**
     * Fetches the payment modes and stores them. Each mode string is split on "~": part 0 becomes
     * the parameter name, part 1 the display name, and the id is the running count as text. For
     * example, the first string "A~B" becomes id "0", parameter name "A" and name "B".
     */
    @Deprecated
    private void getPaymentModes() {
        ChannellingClient client = ServiceGenerator.createService(activity, ChannellingClient.class, token);

        final JSONObject param = new JSONObject();
        try {
            param.put("type", "private");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String endPoint = "https://app.echannelling.lk/api/v1/paymentModes";
        client.getEChannelingPaymentModes(endPoint, RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), param.toString()))
                .enqueue(new Callback<PaymentModeResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<PaymentModeResponse> call,
                                           @NonNull Response<PaymentModeResponse> response) {
                        if (Objects.requireNonNull(response.body()).getCode() == 202) {
                            List<String> paymentModes = Objects.requireNonNull(response.body()).getData().getPaymentModes();
                            final List<EChannelingPaymentMode> list = new ArrayList<>();
                            int count = 0;
                            for (String mode : paymentModes) {
                                EChannelingPaymentMode modes = new EChannelingPaymentMode();
                                modes.setId(String.valueOf(count));
                                modes.setName(mode.split("~")[1]);
                                modes.setParamName(mode.split("~")[0]);
                                list.add(modes);
                                count++;
                            }
                            new Thread(() -> EChannelingDatabase
                                    .getInstance(activity).getPaymentModeDAO()
                                    .insertAll(list)).start();
                        } else {
                            Toast.makeText(activity, activity.getString(lk.bhasha.helakuru.R.string.msg_error), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<PaymentModeResponse> call,
                                          @NonNull Throwable t) {
                        Toast.makeText(activity, activity.getString(lk.bhasha.helakuru.R.string.msg_error), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Asks the server which sessions match the current selection. Replies pass through the shared
     * request helper, which picks success, error, token refresh or token failure. Every failure
     * path sends null to dataListener so that an open selection dialog closes.
     */
    private void getAvailableList(BookingCardHolder holder) {
        setProgressView(holder, true);
        ChannellingClient client = ServiceGenerator.createService(activity, ChannellingClient.class, token);

        String endpoint = "https://app.echannelling.lk/api/v1/doctorAvailability";
        client.getEChannelingAvailable(endpoint, getAvailableListParams()).enqueue(new Callback<AvailableListResponse>() {
            @Override
            public void onResponse(@NonNull Call<AvailableListResponse> call, @NonNull Response<AvailableListResponse> response) {

                lk.bhasha.helakuru.echannelling_module.util.Utils.getEChannelingRequests(activity, response, new lk.bhasha.helakuru.echannelling_module.util.Utils.OnChannelingServerRequest() {
                    @Override
                    public void onSuccessResponse(EChannelingServerResponse response) {
                        readAvailableResponse(holder, ((AvailableListResponse) response));
                        setProgressView(holder, false);
                    }

                    @Override
                    public void onErrorResponse(EChannelingServerResponse response, String message) {
                        Toast.makeText(activity, activity.getString(lk.bhasha.helakuru.R.string.msg_error), Toast.LENGTH_LONG).show();
                        setProgressView(holder, false);
                        if (dataListener != null) dataListener.onLoaded(null);
                    }

                    @Override
                    public void onAccessTokenRefreshed(String newAccessToken) {
                        // After a token refresh the whole request is run again by calling this
                        // method, which builds its client from the static token field.
                        ServiceGenerator.createService(activity, ChannellingClient.class, newAccessToken);
                        getAvailableList(holder);
                    }

                    @Override
                    public void onAccessTokenFailed() {
                        setProgressView(holder, false);
                        Toast.makeText(activity, activity.getString(lk.bhasha.helakuru.R.string.msg_error), Toast.LENGTH_LONG).show();
                        if (dataListener != null) dataListener.onLoaded(null);
                    }
                });
            }

            @Override
            public void onFailure(@NonNull Call<AvailableListResponse> call, @NonNull Throwable t) {
                Toast.makeText(activity, activity.getString(lk.bhasha.helakuru.R.string.msg_error), Toast.LENGTH_LONG).show();
                setProgressView(holder, false);
                if (dataListener != null) dataListener.onLoaded(null);
            }
        });
    }

    /**
     * Builds the availability request from the current selection. Missing sides become "*", a
     * missing date becomes "Any", and the name is "first last" or empty. For example, a doctor
     * with spec id S, no hospital and no date gives hosID "*", specID S, date "Any" and that
     * doctor's full name.
     */
    private RequestBody getAvailableListParams() {
        JSONObject param = new JSONObject();
        try {
            param.put("type", "private");
            param.put("bookingChannel", "YOUR_BOOKING_CHANNEL");

            if (hospital == null) {
                param.put("hosID", "*");
            } else {
                param.put("hosID", hospital.getId());
            }
            if (doctor == null) {
                param.put("specID", "*");
            } else {
                param.put("specID", doctor.getSpecId());
            }
            if (selectedDate != null) {
                param.put("date", getTime(selectedDate));
            } else {
                param.put("date", "Any");
            }
            if (doctor != null) {
                param.put("name", doctor.getDocFName() + " " + doctor.getDocLName());
            } else {
                param.put("name", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), param.toString());
    }

    /**
     * A null response sends an empty list, which makes the dialog show "no result", and stops.
     * Otherwise the values of the result map are collected in map order and each entry is removed
     * as it is read. Only the side that is still unselected gets a rebuilt dropdown and a result
     * sent to dataListener; when neither is selected, doctors are sent first and hospitals second.
     */
    private void readAvailableResponse(BookingCardHolder holder, AvailableListResponse response) {
        if (response == null && dataListener != null) {
            dataListener.onLoaded(new ArrayList<>());
        }
        if (response == null) return;
        HashMap<String, EChannelingAvailable> availableMap = Objects.requireNonNull(response).getData().getResultMap();
        List<EChannelingAvailable> availableList = new ArrayList<>();
        Iterator<Map.Entry<String, EChannelingAvailable>> iterator = availableMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, EChannelingAvailable> entry = iterator.next();
            availableList.add(entry.getValue());
            iterator.remove();
        }
        // Builds doctor entries from the sessions, skipping names that contain AUDIO or VIDEO. An
        // insertion sort keeps them in ascending, case-sensitive String order: with [Adams, Cole],
        // Brown goes in at index 1. Equal names never compare below zero, so repeats are kept and
        // each later one is added after the earlier ones.
        if (doctor == null) {
            List<EChannelingDoctor> tempDoctors = new ArrayList<>();
            for (EChannelingAvailable available : availableList) {
                if (!available.getDocName().toUpperCase().contains("AUDIO") &&
                        !available.getDocName().toUpperCase().contains("VIDEO")) {
                    EChannelingDoctor doc = new EChannelingDoctor();
                    doc.setDocFName(available.getDocName());
                    doc.setSpecName(available.getSpecName());
                    doc.setDocNo(available.getDoctorNo());
                    doc.setSpecId(available.getSpecializationId());
                    boolean isDataAdded = false;
                    for (int i = 0; i < tempDoctors.size(); i++) {
                        if (doc.getDocFName().compareTo(tempDoctors.get(i).getDocFName()) < 0) {
                            tempDoctors.add(i, doc);
                            isDataAdded = true;
                            break;
                        }
                    }
                    if (!isDataAdded) tempDoctors.add(doc);
                }
            }
            setDoctorAdapter(holder, tempDoctors);
            if (dataListener != null) dataListener.onLoaded(new ArrayList<>(tempDoctors));
        }
        // Hospital entries use the hospital code as id and show "Name - Town" when a town is
        // present, otherwise only the name. They are sorted the same way and kept in tempHospitals
        // so that startSessionActivity can pass them on.
        if (hospital == null) {
            tempHospitals = new ArrayList<>();
            for (EChannelingAvailable available : availableList) {
                if (!available.getHosName().toUpperCase().contains("AUDIO") &&
                        !available.getHosName().toUpperCase().contains("VIDEO")) {
                    EChannelingHospital hos = new EChannelingHospital();
                    hos.setId(available.getHosCode());
                    if (available.getHosTown() == null || available.getHosTown().equals("")) {
                        hos.setHospital(available.getHosName());
                    } else
                        hos.setHospital(String.format("%s - %s", available.getHosName(), available.getHosTown()));
                    boolean isDataAdded = false;
                    for (int i = 0; i < tempHospitals.size(); i++) {
                        if (hos.getHospital().compareTo(tempHospitals.get(i).getHospital()) < 0) {
                            tempHospitals.add(i, hos);
                            isDataAdded = true;
                            break;
                        }
                    }
                    if (!isDataAdded) tempHospitals.add(hos);
                }
            }
            setHospitalAdapter(holder, tempHospitals);
            if (dataListener != null) dataListener.onLoaded(new ArrayList<>(tempHospitals));
        }
    }

    /**
     * Uses the window token of the currently focused view. Nothing happens when no view has focus
     * or the input service is missing.
     */
    private void hideKeyboard() {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The same yyyy-MM-dd format is used for the date field's text and for the availability
     * request: four-digit year, then zero-padded month and day.
     */
    public static String getTime(Calendar calendar) {
        return TimeFormatter.getFormattedDate("yyyy-MM-dd", calendar.getTime());
    }

    /**
     * Returns the id of the first session whose specialization name matches case-insensitively
     * after trimming. With no match it returns the first session's id, and null only when the list
     * is empty.
     */
    private String getSpecializationId(List<EChannelingAvailable> availableList, String specialization) {
        for (EChannelingAvailable available : availableList) {
            if (available.getSpecName().toLowerCase().trim().equals(specialization.toLowerCase().trim())) {
                return available.getSpecializationId();
            }
        }
        if (availableList.size() > 0) return availableList.get(0).getSpecializationId();
        else return null;
    }

    // Set data for viewing user choosed sections
    private void setUserDataView(final HistoryCardHolder h, final String title) {
        // The title passes through the rendering engine, and each bind installs a new layout
        // manager before the adapter is attached or refreshed.
        h.txtTitle.setText(renderingEngine.getSettString(title));
        h.recyclerViewHistory.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * The preview list is filled only on the first bind. Fewer than 3 favourites are all shown and
     * the toggle is hidden; otherwise the first two are shown. The link's current text decides the
     * direction: 5 favourites show 2, a tap shows 5, and another tap goes back to 2.
     */
    private void setFavouriteView(final HistoryCardHolder h, final List<EChannelingHistory> objects) {
        setUserDataView(h, "Channel Again");
        if (recentDocList == null) {
            recentDocList = new ArrayList<>();
            if (objects.size() < 3) {
                h.txtAll.setVisibility(View.GONE);
                recentDocList.addAll(objects);
            } else {
                recentDocList.add(objects.get(0));
                recentDocList.add(objects.get(1));
            }
        }
        h.txtAll.setOnClickListener(view -> {
            if (h.txtAll.getText().equals(activity.getString(lk.bhasha.helakuru.R.string.see_all))) {
                recentDocList.clear();
                recentDocList.addAll(objects);
                setFavouriteAdapter(h.recyclerViewHistory, recentDocList);
                h.txtAll.setText(activity.getString(lk.bhasha.helakuru.R.string.see_less));
            } else {
                recentDocList.clear();
                recentDocList.add(objects.get(0));
                recentDocList.add(objects.get(1));
                setFavouriteAdapter(h.recyclerViewHistory, recentDocList);
                h.txtAll.setText(activity.getString(lk.bhasha.helakuru.R.string.see_all));
            }
        });
        setFavouriteAdapter(h.recyclerViewHistory, recentDocList);
    }

    /**
     * Built once in mode 2 around the shared list. A tap looks up the doctor and hospital by id on
     * a new thread and does nothing when the doctor is not in the local table. Later calls ignore
     * the recyclerView argument and only notify the existing adapter.
     */
    private void setFavouriteAdapter(final RecyclerView recyclerView, final List<EChannelingHistory> recentDocList) {
        if (favouriteAdapter == null) {
            favouriteAdapter = new EChannelingHistoryAdapter(activity, recentDocList, 2);
            favouriteAdapter.setOnItemClickListener(history -> {
                new Thread(() -> {
                    EChannelingDatabase database = EChannelingDatabase.getInstance(activity);
                    EChannelingDoctor doctor = database.getDoctorDAO().getDoctorInfo(history.getDoctorId());
                    if (doctor == null) return;
                    EChannelingHospital hospital = database.getHospitalDAO().getHospitalInfo(history.getHospitalId());
                    startSessionActivity(doctor, hospital);
                    Utils.sendActionToAnalytics(activity, "channeling_dashboard_view", "select_favorite_doctor", history.getDocName(), 0);
                }).start();
            });
            recyclerView.setAdapter(favouriteAdapter);
        } else favouriteAdapter.notifyDataSetChanged();
    }

    // Set all the appointment data related function as here
    private void setAppointmentView(final HistoryCardHolder holder, final List<EChannelingHistory> objects) {
        // Same preview rule as favourites: under 3 rows are all shown with no toggle, otherwise 2
        // rows are shown and the link expands or shrinks the shared appointmentList.
        setUserDataView(holder, "Upcoming");
        if (appointmentList == null) {
            appointmentList = new ArrayList<>();
            if (objects.size() < 3) {
                holder.txtAll.setVisibility(View.GONE);
                appointmentList.addAll(objects);
            } else {
                appointmentList.add(objects.get(0));
                appointmentList.add(objects.get(1));
            }
        }
        holder.txtAll.setOnClickListener(view -> {
            if (holder.txtAll.getText().equals(activity.getString(lk.bhasha.helakuru.R.string.see_all))) {
                appointmentList.clear();
                appointmentList.addAll(objects);
                setAppointmentAdapter(holder.recyclerViewHistory, appointmentList);
                holder.txtAll.setText(activity.getString(lk.bhasha.helakuru.R.string.see_less));
            } else {
                appointmentList.clear();
                appointmentList.add(objects.get(0));
                appointmentList.add(objects.get(1));
                setAppointmentAdapter(holder.recyclerViewHistory, appointmentList);
                holder.txtAll.setText(activity.getString(lk.bhasha.helakuru.R.string.see_all));
            }
        });
        setAppointmentAdapter(holder.recyclerViewHistory, appointmentList);
    }

    /**
     * Built once in mode 1. A tap checks on a new thread that the doctor exists locally and then
     * opens the confirmation screen as a current appointment. A missing doctor makes the tap do
     * nothing.
     */
    private void setAppointmentAdapter(RecyclerView recyclerView, final List<EChannelingHistory> objects) {
        if (appointmentAdapter == null) {
            appointmentAdapter = new EChannelingHistoryAdapter(activity, objects, 1);
            appointmentAdapter.setOnItemClickListener(history -> new Thread(() -> {
                EChannelingDoctor doctor = EChannelingDatabase.getInstance(
                        activity).getDoctorDAO().getDoctorInfo(history.getDoctorId());
                if (doctor == null) return;
                startAppointmentActivity(history, false);
                Utils.sendActionToAnalytics(activity, "channeling_dashboard_view", "select_appointment", history.getDocName(), history.getAppointmentId() );
            }).start());
            recyclerView.setAdapter(appointmentAdapter);
        } else appointmentAdapter.notifyDataSetChanged();
    }

    /**
     * Same as the upcoming adapter, but it opens the confirmation screen with the past-history
     * flag set.
     */
    private void setOldAppointmentAdapter(RecyclerView recyclerView, final List<EChannelingHistory> objects) {
        if (oldAppointmentAdapter == null) {
            oldAppointmentAdapter = new EChannelingHistoryAdapter(activity, objects, 1);
            oldAppointmentAdapter.setOnItemClickListener(history -> new Thread(() -> {
                EChannelingDoctor doctor = EChannelingDatabase.getInstance(
                        activity).getDoctorDAO().getDoctorInfo(history.getDoctorId());
                if (doctor == null) return;
                startAppointmentActivity(history, true);
                Utils.sendActionToAnalytics(activity, "channeling_dashboard_view", "select_appointment", history.getDocName(), history.getAppointmentId());
            }).start());
            recyclerView.setAdapter(oldAppointmentAdapter);
        } else oldAppointmentAdapter.notifyDataSetChanged();
    }

    /**
     * A tap on a pending row asks the server for the booking's status instead of opening a screen.
     * The same check on the local doctor table comes first.
     */
    private void setPendingAppointmentAdapter(RecyclerView recyclerView, final List<EChannelingHistory> objects) {
        if (pendingAdapter == null) {
            pendingAdapter = new EChannelingHistoryAdapter(activity, objects, 1);
            pendingAdapter.setOnItemClickListener(history -> new Thread(() -> {
                EChannelingDoctor doctor = EChannelingDatabase.getInstance(activity).getDoctorDAO().getDoctorInfo(history.getDoctorId());
                if (doctor == null) return;
                getPendingAppointmentStatus(history);
                Utils.sendActionToAnalytics(activity, "channeling_dashboard_view", "select_pending_appointment", history.getDocName(), history.getAppointmentId());
            }).start());
            recyclerView.setAdapter(pendingAdapter);
        } else pendingAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the fee breakdown (total, doctor and hospital charges) from the stored history row
     * and passes it with the reference number. is_history is set on every call; from_old_history
     * is added only for past bookings.
     */
    private void startAppointmentActivity(EChannelingHistory httpResponse, boolean isOldHistory) {
        Intent intent = new Intent(activity, EChannelingConfirmationActivity.class);
        intent.putExtra("history_object", httpResponse);
        intent.putExtra("appointment_no", httpResponse.getAppointmentId());

        EChannelingPaymentFee paymentFrom = new EChannelingPaymentFee();
        paymentFrom.setTotalAmount(httpResponse.getAmount());
        paymentFrom.setDocCharge(httpResponse.getDocAmount());
        paymentFrom.setHosCharge(httpResponse.getHosAmount());

        intent.putExtra("payment_object", paymentFrom);
        intent.putExtra("appointment_reference", httpResponse.getRefference());
        intent.putExtra("is_history", true);

        if (isOldHistory) {
            intent.putExtra("from_old_history", true);
        }
        activity.startActivity(intent);
    }

    /**
     * With a booking card already built, the keyboard shows at once. Otherwise the flag makes the
     * next booking-card bind show it.
     */
    public void popKeyboard() {
        if (holder != null && holder instanceof BookingCardHolder) {
            Utils.showKeyboard(((BookingCardHolder) holder).autoTxtDoctor);
        } else {
            popKeyboard = true;
            Log.d("EChannelingCardAdapter", "popKeyboard - holder is null 1");
        }
    }

    /**
     * Called from a worker thread, so the progress dialog is posted to the UI thread. The
     * reference and the user token are encrypted together and sent to the status endpoint. A
     * status code of 200 with appo_status -1 shows the pending dialog; 1 updates the stored
     * status; 2 with payment_status "1" deletes the row and shows the refund message; any other
     * result shows the generic failure dialog.
     */
    private void getPendingAppointmentStatus(EChannelingHistory history) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressView();
            }
        });
        //Get the user token
        HelakuruApplication helakuruApp = (HelakuruApplication) activity.getApplication();
        // The final argument true is passed straight to the login support's token request. A token
        // failure only closes the progress dialog and shows no message.
        helakuruApp.loginSupport.getUserToken(new OnUserTokenListener() {
            @Override
            public void onSuccess(String token) {
                HashMap<String, String> map = new HashMap<>();
                map.put("reference_id", history.getRefference());
                map.put("user_token", token);
                //Prepare the parameters set with the encryption key
                APIEncryptionData encryptionData = AppUtil.getAPIEncryptionKey(map);

                ChannellingClient client = ServiceGenerator.createService(activity, ChannellingClient.class, true);
                String endPoint = "https://api.example/modules/echannel/api/2.0/Appointment/appointmentinfo";
                client.getConfimationStatus(endPoint, encryptionData.getEncryptionKey(), encryptionData.getPublicEncryptedKey(), encryptionData.getEncryptedData()).enqueue(new Callback<ConfirmAppointmentResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ConfirmAppointmentResponse> call, @NonNull Response<ConfirmAppointmentResponse> response) {
                        // The non-cancelable progress dialog can only be closed here or in the
                        // other two failure callbacks, so each of them dismisses it first.
                        activity.runOnUiThread(() -> {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        });
                        if (response.body() != null) {
                            ConfirmAppointmentResponse confirmAppointmentResponse = response.body();
                            if (confirmAppointmentResponse.getStatus() != null && confirmAppointmentResponse.getStatus().getCode() == 200) {
                                if (confirmAppointmentResponse.getData().getAppo_status() == -1) {
                                    showResultDialog("Channelling Pending", activity.getResources().getString(R.string.channel_fail_and_refund_message),
                                            null, "Ok", R.drawable.result_faile_icon);
                                    return;
                                } else if (confirmAppointmentResponse.getData().getAppo_status() == 1) {
                                    updateDatabase(history, confirmAppointmentResponse);
                                    return;
                                } else if (confirmAppointmentResponse.getData().getAppo_status() == 2 &&
                                        confirmAppointmentResponse.getData().getPayment_status().equals("1")) {
                                    deleteRow(history, confirmAppointmentResponse);
                                    showResultDialog("Channelling Failed", activity.getResources().getString(R.string.channel_fail_and_refund_message),
                                            null, "Ok", R.drawable.result_faile_icon);
                                    return;
                                }
                            }
                        }
                        showResultDialog("Channelling Failed", activity.getResources().getString(R.string.channel_fail_message),
                                null, "Ok", R.drawable.result_faile_icon);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ConfirmAppointmentResponse> call, @NonNull Throwable t) {
                        activity.runOnUiThread(() -> {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        });
                        // A network failure offers "Try Again", unlike the "Ok" button on
                        // server-reported failures.
                        showResultDialog("Channelling Failed!", activity.getResources().getString(R.string.channel_fail_message),
                                null, "Try Again", R.drawable.result_faile_icon);
                    }
                });
            }

            @Override
            public void onFailed(String error) {
                activity.runOnUiThread(() -> {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                });
            }
        }, true);
    }

    /**
     * Writes the new status for this reference on a single-thread executor. activity.setUserData()
     * then runs on the UI thread to rebuild the cards from the stored rows.
     */
    private void updateDatabase(EChannelingHistory history, ConfirmAppointmentResponse body) {
        Executors.newSingleThreadExecutor().execute(() -> {
            EChannelingDatabase.getInstance(activity).getHistoryDAO().updateEchannelStatus(history.getRefference(), body.getData().getAppo_status());
            activity.runOnUiThread(() -> activity.setUserData());
        });
    }

    /**
     * Removes the booking's history row off the main thread and then refreshes the cards the same
     * way updateDatabase does.
     */
    private void deleteRow(EChannelingHistory history, ConfirmAppointmentResponse body) {
        Executors.newSingleThreadExecutor().execute(() -> {
            EChannelingDatabase.getInstance(activity).getHistoryDAO().deleteHistory(history.getRefference());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setUserData();
                }
            });
        });
    }

    /**
     * Skipped once the activity is destroyed. Otherwise it is posted with runOnUiThread, so any
     * callback thread can call it.
     */
    private void showResultDialog(String title, String subtitle, String spannedText, String buttonText, int iconResId) {
        if (!activity.isDestroyed()) {
            activity.runOnUiThread(() -> CustomDialogView.getInstance(activity).showDialog(activity, title, subtitle, spannedText, buttonText, iconResId));
        }
    }

    /**
     * The dialog is 80 percent of the screen width: 1080 pixels give 864. It cannot be cancelled,
     * so only the status callbacks close it through the dialog field, which this method overwrites
     * on every call.
     */
    private void showProgressView() {
        View view = activity.getLayoutInflater().inflate(R.layout.component_progress_view, null);
        int width = (int) (AppHandler.getWidth(activity) * 0.8);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomDialogTheme);
        builder.setView(view);
        dialog = builder.create();
        ImageView imgProgress = view.findViewById(R.id.img_progress_reload);
        Glide.with(activity).load(R.drawable.loading).into(imgProgress);
        dialog.setCancelable(false);
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Contract used by the availability flow: a null list means the request failed, an empty list
     * means nothing matched, and any other list holds doctors or hospitals to offer as choices.
     */
    public interface OnDataLoadedListener {
        void onLoaded(final List<Object> list);
    }
}
