/*
 * Binds an array of bus stops to list rows and turns taps on those rows into actions on the
 * hosting Main activity. getView creates or recycles a row and caches its child views in a
 * ViewHolder. It then colours the row by selection and stop type, picks the single-route or
 * interchange layout from the stop's route index, and fills route number, operator flag, fares,
 * walking text, the nearest-stop bus icon and the road indicator. The bell column adds or removes
 * an alighting reminder geofence through Main, asking for GPS permission first when GPS is off. A
 * per-row touch listener detects a tap, recentres the shared map controller on the stop, selects
 * its marker and swaps the map view into the route info container.
 */
package com.dranovel.listadapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovel.BusStop;
import com.dranovel.Common;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;

public class BusStopDetailListAdapter extends BaseAdapter {
    /**
     * Log tag taken from the simple class name.
     */
    private static final String TAG = BusStopDetailListAdapter.class
            .getSimpleName();
    /**
     * Inflater built from the constructor's context, used to create a row when the list has none
     * to recycle.
     */
    private LayoutInflater mInflater;
    /**
     * Static, so it is shared by every instance of this adapter and by its touch listeners.
     * Constructing a second adapter replaces the stops the first one draws and reacts to.
     */
    private static BusStop[] itemArrayList;
    boolean interchangeSame;
    /**
     * The hosting activity; the adapter reads and writes its routing, map and selection state
     * directly.
     */
    Main context;
    /**
     * Raised just before a geofence add or remove call and lowered after it, on the same thread as
     * the click.
     */
    private boolean clicking = false;
    private int currentClickItem = -1;

    /**
     * The context must be a Main, because the cast throws ClassCastException otherwise. results
     * becomes the shared static array as given, not a copy.
     */
    public BusStopDetailListAdapter(Context context,
            BusStop[] results, boolean interchangeSame) {
        this.context = (Main) context;
        itemArrayList = results;
        mInflater = LayoutInflater.from(context);
        this.interchangeSame = interchangeSame;
    }

    /**
     * Row count is the array length, so a null array makes this throw NullPointerException.
     */
    public int getCount() {
        return itemArrayList.length;
    }

    public Object getItem(int position) {
        // Returns the BusStop at position; an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return itemArrayList[position];
    }

    /**
     * The row position doubles as the id, so ids only identify the same stop while the array stays
     * unchanged.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the child views of one inflated row in its tag so recycled rows skip the findViewById
     * lookups. It holds both the single-route section and the interchange section, because each
     * row contains both and one of them is hidden.
     */
    static class ViewHolder {
        TextView num;
        TextView name;
        TextView fee;
        TextView seq;
        TextView stationType;

        ImageButton bell;
        LinearLayout bus_stop_list_item_single;
        LinearLayout bus_stop_list_item_interchange;
        TextView routeFrom;
        TextView descFrom;
        TextView routeTo;

        ImageView movingBus;
        ImageView roadIndicator;

        TextView distanceInterchange;
        TextView feeInterChange;

        FrameLayout col_1;
    }

    @Override
    public View getView(final int mPosition, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Final copy so the anonymous click listener below can capture the position.
        final int position = mPosition;

        // A null convertView means there is no row to recycle, so a fresh one is inflated and its
        // holder stored as the tag. Otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bus_stop_list_item, null);
            holder = new ViewHolder();
            holder.num = (TextView) convertView
                    .findViewById(R.id.bus_stop_list_item_num);
            holder.name = (TextView) convertView
                    .findViewById(R.id.bus_stop_list_item_station);
            holder.fee = (TextView) convertView
                    .findViewById(R.id.bus_stop_list_item_fee);
            holder.col_1 = (FrameLayout) convertView
                    .findViewById(R.id.bus_stop_list_item_col_1);
            holder.bell = (ImageButton) convertView
                    .findViewById(R.id.bus_stop_list_item_bell);

            holder.seq = (TextView) convertView
                    .findViewById(R.id.bus_stop_list_item_seq);

            holder.stationType = (TextView) convertView
                    .findViewById(R.id.bus_stop_list_item_stationType);

            holder.bus_stop_list_item_single = (LinearLayout) convertView
                    .findViewById(R.id.bus_stop_list_item_single);

            holder.bus_stop_list_item_interchange = (LinearLayout) convertView
                    .findViewById(R.id.bus_stop_list_item_interchange);

            holder.routeFrom = (TextView) convertView
                    .findViewById(R.id.bus_stop_list_item_routeFrom);
            holder.descFrom = (TextView) convertView
                    .findViewById(R.id.bus_stop_list_item_descFrom);
            holder.routeTo = (TextView) convertView
                    .findViewById(R.id.bus_stop_list_item_routeTo);

            holder.distanceInterchange = (TextView) convertView
                    .findViewById(R.id.bus_stop_list_item_distance_interchange);
            holder.feeInterChange = (TextView) convertView
                    .findViewById(R.id.bus_stop_list_item_fee_interchange);

            holder.roadIndicator = (ImageView) convertView
                    .findViewById(R.id.bus_stop_list_item_indicator);
            holder.movingBus = (ImageView) convertView
                    .findViewById(R.id.bus_stop_list_item_movingBus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind so the bell's accessibility text follows the current language.
        holder.bell.setContentDescription(Language.MARKER_POP_ALIGHT_DESC[Main.CURRENT_LANGUAGE]);
        // A new touch listener is made on each bind, so a recycled row reports the position it now
        // shows rather than the one it was first inflated for.
        convertView.setOnTouchListener(new onItemTouchListener(mPosition,
                context));
        boolean selectedItem = false;
        // The row last released by a touch gets the blue highlight, which takes priority over any
        // stop-type colour below.
        if (context.lastSelectedStopOnList == mPosition) {
            selectedItem = true;
        }
        int tposition = mPosition;
        if (selectedItem) {
            Log.e(TAG, "SELECTED");
            convertView.setBackgroundColor(Color.rgb(202, 214, 255));
        } else if (itemArrayList[tposition].getStopType().equals("O")) {
            convertView.setBackgroundColor(Color.WHITE);
        } else if (itemArrayList[tposition].getStopType().equals("S")) {
            convertView.setBackgroundColor(Color.rgb(207, 255, 199));
        } else if (itemArrayList[tposition].getStopType().equals("E")) {
            Log.i(TAG, "set end");
            convertView.setBackgroundColor(Color.rgb(207, 255, 199));
        } else if (itemArrayList[tposition].getStopType().equals("X")
                || itemArrayList[tposition].getStopType().equals("IA")
                || itemArrayList[tposition].getStopType().equals("IB")) {
            convertView.setBackgroundColor(Color.rgb(207, 255, 199));
        }

        // Final alias of the holder so the click listener can update this row's bell icon.
        final ViewHolder holder1 = holder;
        // The bell column toggles an alighting reminder for this stop.
        holder.col_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The permission dialog appears only when GPS is off and no reminder is set yet. A
                // stop that already has a reminder goes to the removal path even while GPS is off.
                if (!context.allowGPS
                        && !itemArrayList[position].isReminder()) {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
                    // set the message to display
                    alertbox.setMessage(
                            Language.GPS_USE_GPS[Main.CURRENT_LANGUAGE]);
                    // Accepting adds the geofence with the same arguments as the direct path
                    // below. Only when Main reports success does the stop get its reminder flag,
                    // the bell icon, GPS start-up, a confirmation toast and a forced location
                    // update.
                    alertbox.setPositiveButton(Language.GPS_ALLOW[Main.CURRENT_LANGUAGE],
                            new DialogInterface.OnClickListener() {
                                // click listener on the alert box
                                public void onClick(DialogInterface arg0,
                                        int arg1) {
                                    // Sets the flag in memory, so later bell taps skip this
                                    // dialog, and hands the choice to saveSettings.
                                    context.allowGPS = true;
                                    context.saveSettings("allowGPS", "true", 0);
                                    String sZone = "";
                                    String eZone = "";
                                    String xArea = "";
                                    // Zone and area values apply only to multi-route journeys; a
                                    // single route passes three empty strings.
                                    if (context.routeInfoView.isMultiRoute) {
                                        sZone = context.routeInfoView.sZone;
                                        eZone = context.routeInfoView.eZone;
                                        xArea = context.routeInfoView.xArea;
                                    }

                                    Log.e(TAG, "mapView - " + sZone + ", "
                                            + eZone + ", " + xArea);

                                    if (context.addGeoFenceFromBusStopItemList(
                                            itemArrayList[position],
                                            context.routeInfoView.fromRouteFrom,
                                            context.routeInfoView.fromRouteTo,
                                            context.routeInfoView.toRouteFrom,
                                            context.routeInfoView.toRouteTo,
                                            context.routeInfoView.currentStartLat,
                                            context.routeInfoView.currentStartLon,
                                            context.routeInfoView.currentEndLat,
                                            context.routeInfoView.currentEndLon,
                                            sZone, eZone, xArea)) {
                                        itemArrayList[position]
                                                .setReminder(true);
                                        holder1.bell
                                                .setImageBitmap(BitmapFactory
                                                        .decodeResource(
                                                                context.getResources(),
                                                                R.drawable.bell));
                                        context.openGPS();
                                        Toast.makeText(
                                                context.getApplicationContext(),
                                                Language.GENERAL_ALIGHT_CONFIRM_1[Main.CURRENT_LANGUAGE]
                                                        + itemArrayList[position]
                                                                .getStopName()
                                                        + Language.GENERAL_ALIGHT_CONFIRM_2[Main.CURRENT_LANGUAGE],
                                                Toast.LENGTH_SHORT).show();
                                        context.forceUpdateGPS();
                                    }
                                }
                            });
                    // Declining closes the dialog and changes nothing, so the next bell tap asks
                    // again.
                    alertbox.setNegativeButton(Language.GPS_NOT_ALLOW[Main.CURRENT_LANGUAGE],
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0,
                                        int arg1) {

                                }
                            });

                    // display box
                    alertbox.show();
                } else {
                    // Removal is keyed by stop id plus both routes' number, variance and
                    // direction. The flag and the bell icon change only when Main reports that the
                    // removal succeeded.
                    if (itemArrayList[position].isReminder()) {
                        if (!clicking) {
                            clicking = true;

                            Log.e(TAG, "to false");
                            if (context
                                    .removeGeoFenceFromBusStopItemList(
                                            itemArrayList[position]
                                                    .getStopId(),
                                            context.routeInfoView.currentRouteNum,
                                            context.routeInfoView.currentVariance,
                                            context.routeInfoView.currentDirection,
                                            context.routeInfoView.toRouteNum,
                                            context.routeInfoView.toVariance,
                                            context.routeInfoView.toDirection)) {
                                itemArrayList[position].setReminder(false);
                                holder1.bell
                                        .setImageBitmap(BitmapFactory
                                                .decodeResource(
                                                        context.getResources(),
                                                        R.drawable.bell_off));
                            }
                            clicking = false;
                        }
                    } else {
                        // Adds a reminder with GPS already allowed. Unlike the dialog path, this
                        // path does not call openGPS.
                        if (!clicking) {
                            clicking = true;

                            Log.e(TAG, "to true");

                            String sZone = "";
                            String eZone = "";
                            String xArea = "";
                            if (context.routeInfoView.isMultiRoute) {
                                sZone = context.routeInfoView.sZone;
                                eZone = context.routeInfoView.eZone;
                                xArea = context.routeInfoView.xArea;
                            }
                            // On a false result the stop stays without a reminder and the bell
                            // stays off.
                            if (context.addGeoFenceFromBusStopItemList(
                                    itemArrayList[position],
                                    context.routeInfoView.fromRouteFrom,
                                    context.routeInfoView.fromRouteTo,
                                    context.routeInfoView.toRouteFrom,
                                    context.routeInfoView.toRouteTo,
                                    context.routeInfoView.currentStartLat,
                                    context.routeInfoView.currentStartLon,
                                    context.routeInfoView.currentEndLat,
                                    context.routeInfoView.currentEndLon, sZone,
                                    eZone, xArea)) {
                                itemArrayList[position].setReminder(true);
                                holder1.bell
                                        .setImageBitmap(BitmapFactory
                                                .decodeResource(
                                                        context.getResources(),
                                                        R.drawable.bell));
                                Toast.makeText(
                                        context.getApplicationContext(),
                                        Language.GENERAL_ALIGHT_CONFIRM_1[Main.CURRENT_LANGUAGE]
                                                + itemArrayList[position]
                                                        .getStopName()
                                                + Language.GENERAL_ALIGHT_CONFIRM_2[Main.CURRENT_LANGUAGE],
                                        Toast.LENGTH_SHORT).show();
                                context.forceUpdateGPS();
                            }

                            clicking = false;
                        }
                    }
                }
            }
        });

        // The bell icon follows the stored reminder flag on every bind, so a recycled row never
        // shows the previous stop's bell.
        if (itemArrayList[tposition].isReminder()) {
            holder.bell.setImageBitmap(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.bell));
        } else {
            holder.bell.setImageBitmap(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.bell_off));
        }

        // Route index 0 (first route), 1 (second route) and 9999 use the single-stop layout, while
        // 999 gets the interchange layout below. Any other index changes neither layout's
        // visibility, so a recycled row keeps the layout it showed last.
        if ((itemArrayList[mPosition].getRouteIndex() == 0 || itemArrayList[mPosition]
                .getRouteIndex() == 1)
                || itemArrayList[mPosition].getRouteIndex() == 9999) {

            holder.bus_stop_list_item_single.setVisibility(View.VISIBLE);
            holder.bus_stop_list_item_interchange.setVisibility(View.GONE);

            // Single route: the flag comes from the from-route operator and the number from the
            // current route.
            if (!context.routeInfoView.isMultiRoute) {
                // Integer.parseInt throws NumberFormatException for an operator string that is not
                // a whole number, which ends this getView call. Operators 7, 5 and 9 get their own
                // flags with black text, and 3 gets its flag with white text. Any other number
                // falls back to flag_first with black text.
                switch (Integer.parseInt(itemArrayList[tposition]
                        .getRouteFrom_operator())) {
                case 7:
                    holder.num.setBackgroundResource(R.drawable.flag_first);
                    holder.num.setTextColor(Color.rgb(0, 0, 0));
                    break;
                case 5:
                    holder.num.setBackgroundResource(R.drawable.flag_city);
                    holder.num.setTextColor(Color.rgb(0, 0, 0));
                    break;

                case 9:
                    holder.num.setBackgroundResource(R.drawable.flag_h);
                    holder.num.setTextColor(Color.rgb(0, 0, 0));
                    break;

                case 3:
                    holder.num.setBackgroundResource(R.drawable.flag_air);
                    holder.num.setTextColor(Color.rgb(255, 255, 255));
                    break;
                default:
                    holder.num.setBackgroundResource(R.drawable.flag_first);
                    holder.num.setTextColor(Color.rgb(0, 0, 0));
                    break;
                }
                // Concatenating with "" makes setText receive a string.
                holder.num.setText("" + context.routeInfoView.currentRouteNum);
                holder.seq.setText("" + itemArrayList[tposition].getStop_seq());

                holder.name.setText(itemArrayList[tposition].getStopName());

            } else {
                // Multi-route: index 0 rows use the from-route operator and current route number,
                // and index 1 rows use the to-route operator and to-route number. A 9999 row in
                // multi-route mode matches neither branch, so its number, sequence and name keep
                // what the recycled row last held.
                if (itemArrayList[tposition].getRouteIndex() == 0) {
                    switch (Integer.parseInt(itemArrayList[tposition]
                            .getRouteFrom_operator())) {
                    case 7:
                        holder.num.setBackgroundResource(R.drawable.flag_first);
                        holder.num.setTextColor(Color.rgb(0, 0, 0));
                        break;
                    case 5:
                        holder.num.setBackgroundResource(R.drawable.flag_city);
                        holder.num.setTextColor(Color.rgb(0, 0, 0));
                        break;

                    case 9:
                        holder.num.setBackgroundResource(R.drawable.flag_h);
                        holder.num.setTextColor(Color.rgb(0, 0, 0));
                        break;

                    case 3:
                        holder.num.setBackgroundResource(R.drawable.flag_air);
                        holder.num.setTextColor(Color.rgb(255, 255, 255));
                        break;
                    default:
                        holder.num.setBackgroundResource(R.drawable.flag_first);
                        holder.num.setTextColor(Color.rgb(0, 0, 0));
                        break;
                    }
                    holder.num.setText(""
                            + context.routeInfoView.currentRouteNum);
                    holder.seq.setText(""
                            + itemArrayList[tposition].getStop_seq());

                    holder.name.setText(itemArrayList[tposition]
                            .getStopName());

                } else if (itemArrayList[tposition].getRouteIndex() == 1) {
                    switch (Integer.parseInt(itemArrayList[tposition]
                            .getRouteTo_operator())) {
                    case 7:
                        holder.num.setBackgroundResource(R.drawable.flag_first);
                        holder.num.setTextColor(Color.rgb(0, 0, 0));
                        break;
                    case 5:
                        holder.num.setBackgroundResource(R.drawable.flag_city);
                        holder.num.setTextColor(Color.rgb(0, 0, 0));
                        break;

                    case 9:
                        holder.num.setBackgroundResource(R.drawable.flag_h);
                        holder.num.setTextColor(Color.rgb(0, 0, 0));
                        break;

                    case 3:
                        holder.num.setBackgroundResource(R.drawable.flag_air);
                        holder.num.setTextColor(Color.rgb(255, 255, 255));
                        break;
                    default:
                        holder.num.setBackgroundResource(R.drawable.flag_first);
                        holder.num.setTextColor(Color.rgb(0, 0, 0));
                        break;
                    }
                    holder.num.setText("" + context.routeInfoView.toRouteNum);
                    holder.seq.setText(""
                            + itemArrayList[tposition].getStop_seq());

                    holder.name.setText(itemArrayList[tposition]
                            .getStopName());
                }
            }

            // The route badge distinguishes two routes, so it is visible only in multi-route mode
            // and hidden otherwise.
            if (context.routeInfoView.isMultiRoute) {
                holder.num.setVisibility(View.VISIBLE);
            } else {
                holder.num.setVisibility(View.GONE);
            }
            // A zero adult fare hides the whole fare line. Doubles print with Java's default
            // formatting: an adult fare of 9.8 appears as the adult label followed by ":$9.8 ",
            // and a fare of 10 appears as ":$10.0 ".
            if (itemArrayList[tposition].getAdult_fare() != 0.0) {
                holder.fee.setText(Language.GENERAL_BUS_ADULT[Main.CURRENT_LANGUAGE]
                        + ":$"
                        + itemArrayList[tposition].getAdult_fare()
                        + " "
                        + Language.GENERAL_BUS_CHILD[Main.CURRENT_LANGUAGE]
                        + ":$"
                        + itemArrayList[tposition].getChild_fare()
                        + " "
                        + Language.GENERAL_BUS_SENIOR[Main.CURRENT_LANGUAGE]
                        + ":$"
                        + itemArrayList[tposition].getSenior_fare() + " ");
            } else {
                holder.fee.setText("");
            }

            // "S" and "IB" stops get boarding text and "E" stops get alighting text, with the walk
            // rounded to whole metres, so 123.6 shows as 124. In multi-route mode only an "E" stop
            // with route index 1 gets the alighting text, so the first route's end stop shows
            // none.
            if (itemArrayList[tposition].getStopType().equals("S")
                    || itemArrayList[tposition].getStopType().equals("IB")) {
                holder.stationType.setVisibility(View.VISIBLE);
                holder.stationType
                        .setText(Language.GENERAL_WALKING_GET_ON[Main.CURRENT_LANGUAGE]
                                + Math.round(itemArrayList[tposition]
                                        .getWalkDist())
                                + Language.GENERAL_METER[Main.CURRENT_LANGUAGE]);
            } else if ((!context.routeInfoView.isMultiRoute && itemArrayList[tposition]
                    .getStopType().equals("E"))
                    || (context.routeInfoView.isMultiRoute
                            && itemArrayList[tposition].getStopType()
                            .equals("E") && Math
                                .round(itemArrayList[tposition].getRouteIndex()) == 1)) {
                Log.e(TAG, "getStopType==E");
                holder.stationType.setVisibility(View.VISIBLE);
                holder.stationType
                        .setText(Language.GENERAL_WALKING_GET_OFF[Main.CURRENT_LANGUAGE]
                                + Math.round(itemArrayList[tposition]
                                        .getWalkDist())
                                + Language.GENERAL_METER[Main.CURRENT_LANGUAGE]);
            } else {
                // Cleared as well as hidden, so a recycled row never reveals stale text.
                holder.stationType.setVisibility(View.GONE);
                holder.stationType.setText("");
            }
        } else if (itemArrayList[tposition].getRouteIndex() == 999) {
            // route index 999 marks the interchange row between two routes

            holder.bus_stop_list_item_single.setVisibility(View.GONE);
            holder.bus_stop_list_item_interchange.setVisibility(View.VISIBLE);

            // Interchange row: the from side shows the current route with its operator flag, and
            // the to side shows the next route with its flag. Both use the same operator mapping
            // as the single layout.
            holder.routeFrom.setText(context.routeInfoView.currentRouteNum);

            switch (Integer.parseInt(itemArrayList[tposition]
                    .getRouteFrom_operator())) {
            case 7:
                holder.routeFrom.setBackgroundResource(R.drawable.flag_first);
                holder.routeFrom.setTextColor(Color.rgb(0, 0, 0));
                break;
            case 5:
                holder.routeFrom.setBackgroundResource(R.drawable.flag_city);
                holder.routeFrom.setTextColor(Color.rgb(0, 0, 0));
                break;

            case 9:
                holder.routeFrom.setBackgroundResource(R.drawable.flag_h);
                holder.routeFrom.setTextColor(Color.rgb(0, 0, 0));
                break;

            case 3:
                holder.routeFrom.setBackgroundResource(R.drawable.flag_air);
                holder.routeFrom.setTextColor(Color.rgb(255, 255, 255));
                break;
            default:
                holder.routeFrom.setBackgroundResource(R.drawable.flag_first);
                holder.routeFrom.setTextColor(Color.rgb(0, 0, 0));
                break;
            }

            // The interchange stop's name sits beside the from route.
            holder.descFrom.setText(itemArrayList[tposition].getStopName());

            holder.routeTo.setText(context.routeInfoView.toRouteNum);

            switch (Integer.parseInt(itemArrayList[tposition]
                    .getRouteTo_operator())) {
            case 7:
                holder.routeTo.setBackgroundResource(R.drawable.flag_first);
                holder.routeTo.setTextColor(Color.rgb(0, 0, 0));
                break;
            case 5:
                holder.routeTo.setBackgroundResource(R.drawable.flag_city);
                holder.routeTo.setTextColor(Color.rgb(0, 0, 0));
                break;

            case 9:
                holder.routeTo.setBackgroundResource(R.drawable.flag_h);
                holder.routeTo.setTextColor(Color.rgb(0, 0, 0));
                break;

            case 3:
                holder.routeTo.setBackgroundResource(R.drawable.flag_air);
                holder.routeTo.setTextColor(Color.rgb(255, 255, 255));
                break;
            default:
                holder.routeTo.setBackgroundResource(R.drawable.flag_first);
                holder.routeTo.setTextColor(Color.rgb(0, 0, 0));
                break;
            }

            // Fares of the second route, shown only when its adult fare is non-zero.
            if (itemArrayList[tposition].getAdult_fareTo() != 0.0) {

                holder.feeInterChange
                        .setText(Language.GENERAL_BUS_ADULT[Main.CURRENT_LANGUAGE]
                                + ":$"
                                + itemArrayList[tposition].getAdult_fareTo()
                                + " "
                                + Language.GENERAL_BUS_CHILD[Main.CURRENT_LANGUAGE]
                                + ":$"
                                + itemArrayList[tposition].getChild_fareTo()
                                + " "
                                + Language.GENERAL_BUS_SENIOR[Main.CURRENT_LANGUAGE]
                                + ":$"
                                + itemArrayList[tposition].getSenior_fareTo()
                                + " ");

            } else {
                holder.feeInterChange.setText("");
            }

            // Walking distance between the two routes' stops, hidden when zero or negative; 42.4
            // metres shows as 42.
            if (itemArrayList[tposition].getWalkDist() > 0) {
                holder.distanceInterchange.setVisibility(View.VISIBLE);
                holder.distanceInterchange
                        .setText(Language.GENERAL_WALKING_INTERCHANGE[Main.CURRENT_LANGUAGE]
                                + Math.round(itemArrayList[tposition]
                                        .getWalkDist())
                                + Language.GENERAL_METER[Main.CURRENT_LANGUAGE]);
            } else {
                holder.distanceInterchange.setVisibility(View.GONE);
                holder.distanceInterchange.setText("");
            }
        }
        // The moving-bus icon marks the row whose stop id equals Main's nearest stop id.
        if (context.nearestStopId == itemArrayList[tposition].getStopId()) {
            holder.movingBus.setVisibility(View.VISIBLE);
        } else {
            holder.movingBus.setVisibility(View.GONE);
        }

        // Road indicator: the boarding image for "S" and "IB", the alighting image for "E" and
        // "IA", and the interchange image for route index 999 rows of any other type. ImageView
        // alpha runs from 0 to 255, so the nearest stop's indicator is drawn at 200, slightly
        // see-through, and others fully opaque.
        if (itemArrayList[tposition].getStopType().equals("S")
                || itemArrayList[tposition].getStopType().equals("IB")) {
            holder.roadIndicator.setImageBitmap(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.road_boarding));
            holder.roadIndicator.setVisibility(View.VISIBLE);

            if (context.nearestStopId == itemArrayList[tposition].getStopId()) {
                holder.roadIndicator.setAlpha(200);
            } else {
                holder.roadIndicator.setAlpha(255);
            }
        } else if (itemArrayList[tposition].getStopType().equals("E")
                || itemArrayList[tposition].getStopType().equals("IA")) {
            holder.roadIndicator.setImageBitmap(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.road_alight));
            holder.roadIndicator.setVisibility(View.VISIBLE);

            if (context.nearestStopId == itemArrayList[tposition].getStopId()) {
                holder.roadIndicator.setAlpha(200);
            } else {
                holder.roadIndicator.setAlpha(255);
            }
        } else {
            if (itemArrayList[tposition].getRouteIndex() == 999) {
                holder.roadIndicator.setImageBitmap(BitmapFactory
                        .decodeResource(context.getResources(),
                                R.drawable.road_interchange));
                holder.roadIndicator.setVisibility(View.VISIBLE);

                if (context.nearestStopId == itemArrayList[tposition]
                        .getStopId()) {
                    holder.roadIndicator.setAlpha(200);

                } else {
                    holder.roadIndicator.setAlpha(255);
                }
            } else {
                // Hidden for rows that match none of the cases above.
                holder.roadIndicator.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Turns raw touches on one row into a press colour and, on a tap, a switch to the map centred
     * on that row's stop.
     */
    private class onItemTouchListener implements View.OnTouchListener {
        private Main context;
        /**
         * Press point recorded on ACTION_DOWN and compared with the release point to tell a tap
         * from a drag.
         */
        float startX = 0;
        float startY = 0;
        private int mPosition;

        /**
         * The position is fixed at creation; getView makes a new listener on each bind, so it
         * matches the stop the row currently shows.
         */
        onItemTouchListener(int position, Context context) {
            mPosition = position;
            this.context = (Main) context;
        }

        /**
         * Returning true for every event consumes it, so the row view's own touch handling does
         * not run and this listener is the row's only tap handling.
         */
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            boolean validTouch = false;

            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                // Restores every visible row first, so only the row being pressed shows the orange
                // press colour.
                resetBackgroundColor();

                startX = x;
                startY = y;
                v.setBackgroundColor(Color.rgb(250, 193, 84));
            } else if (e.getAction() == MotionEvent.ACTION_UP) {

                // Every release records this row as selected, drags included, so a drag also moves
                // the blue highlight.
                context.lastSelectedStopOnList = mPosition;

                // a release close to the press point counts as a tap
                if (Math.abs(startX - x) < 10 && Math.abs(startY - y) < 10) {
                    // Both axes must move less than 10 pixels. A press at (100, 50) released at
                    // (108, 55) is a tap; released at (112, 50) it is not.
                    validTouch = true;
                } else {
                    // A drag repaints the rows, which now shows this row in the selection blue
                    // because its position was just recorded.
                    resetBackgroundColor();
                }
            } else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture only restores the colours; it records no selection.
                resetBackgroundColor();
            }

            // The map switch runs only for a tap, and not while Main reports a view flip in
            // progress.
            if (validTouch && !context.viewFlipping()) {

                // Puts the map controller into a fixed viewing state: no rotation, compass,
                // direction or self-centring, view mode 1 and no focused marker yet.
                context.mc.showingMapView = true;

                // Builds the map view first when route info says it still needs loading.
                if (context.routeInfoView.loadMapNeeded) {
                    context.routeInfoView.updateMapView();
                }

                context.mc.rotateAngle = 0.0d;
                context.mc.rotateAngleRadians = 0.0d;
                context.mc.getDirection = false;
                context.mc.compassOn = false;
                context.mc.alwaysCenterSelf = false;
                context.mc.viewMode = 1;
                context.mc.markerfocus = -1;

                // Drops any pop-up left from a previous marker before recentring.
                context.mapView.removeMarkerInfoContainer();

                int listPos = mPosition;
                // Centres on the stop's coordinates at zoom 17, then recomputes marker positions
                // and the distance ratio for that centre.
                context.mc.setMapCenter(
                        itemArrayList[listPos].getLat(),
                        itemArrayList[listPos].getLon());

                context.mc.zoom = 17;
                context.mc.calculateMarkerAbs();
                context.mc.findDistRadio();

                // markerMapper maps marker index to list position. The first marker whose entry
                // equals this row becomes both chosen and focused; with no match, both stay -1.
                context.mc.markerChosen = -1;
                int markerMapperCount = context.mc.markerMapper.length;

                for (int i = 0; i < markerMapperCount; i++) {
                    if (context.mc.markerMapper[i] == listPos) {
                        context.mc.markerChosen = i;
                        context.mc.markerfocus = i;
                        break;
                    }
                }

                // The zoom ratio and distance ratio are refreshed again after the marker choice,
                // and reDrawView asks the controller to repaint.
                context.mc.updateZoomRatio();
                context.mc.findDistRadio();
                context.mc.reDrawView = true;

                // setDummyHeight runs only while routeInfoView.firstClick is set.
                if (context.routeInfoView.firstClick)
                    context.routeInfoView.setDummyHeight();

                // The container's content is replaced by the stop map view, and saveLastStatus is
                // called after that view is attached.
                context.routeInfoView.contentContainer.removeAllViews();

                context.routeInfoView.contentContainer.addView(context.busStopMapView
                        .getView());

                context.busStopMapView.saveLastStatus();

                // Appends the focused marker index and the two array lengths to service.txt.
                Common.writeFile("service.txt", "At busStopDetailList - "
                        + context.mc.markerfocus + ", "
                        + context.mc.markerMapper.length + ", "
                        + context.busStopItemList.length + "\n", true);

                // With no marker for this row the map shows the stop without its pop-up.
                if (context.mc.markerfocus != -1) {
                    // Logs the focused marker's list position and the stop there, then asks Main
                    // to show that marker's info 250 ms later through its handler.
                    Common.writeFile("service.txt", "At busStopDetailList - "
                            + context.mc.markerMapper[context.mc.markerfocus]
                            + "\n", true);
                    Common.writeFile("service.txt", "At busStopDetailList - "
                            + context.busStopItemList[context.mc.markerMapper[context.mc.markerfocus]]
                            + "\n", true);

                    context.mHandler.sendEmptyMessageDelayed(Main.MC_SHOWMARKERINFO, 250L);
                }
                // Marks route info as showing the map, shows the bookmark title and hides the
                // menu.
                context.routeInfoView.currentView = 1;
                context.routeInfoView.titleBookmark.setVisibility(View.VISIBLE);
                context.routeInfoView.hideMenu();
            }
            return true;
        }

        /**
         * Repaints the background of each visible list row. Child i sits at list position
         * firstVisible + i, so with first visible position 12, child 3 shows stop 15. The selected
         * row gets blue and the others get their stop-type colour as in getView; a type outside
         * those listed keeps its current colour.
         */
        private void resetBackgroundColor() {
            for (int i = 0; i < context.busStopListView.myCustomList
                    .getChildCount(); i++) {
                int tposition = context.busStopListView.myCustomList
                        .getFirstVisiblePosition() + i;
                boolean selectedItem = false;
                if (context.lastSelectedStopOnList == tposition) {
                    selectedItem = true;

                }
                int markerChosen = context.mc.markerChosen;
                if (selectedItem) {
                    context.busStopListView.myCustomList.getChildAt(i)
                            .setBackgroundColor(Color.rgb(202, 214, 255));
                } else if (context.busStopListView.myCustomList
                        .getFirstVisiblePosition() + i == context.lastSelectedStopOnList) {
                    context.busStopListView.myCustomList.getChildAt(i)
                            .setBackgroundColor(Color.rgb(255, 108, 180));
                } else {
                    if (itemArrayList[tposition].getStopType().equals(
                            "E")) {
                        context.busStopListView.myCustomList.getChildAt(i)
                                .setBackgroundColor(Color.rgb(207, 255, 199));
                    } else if (itemArrayList[tposition].getStopType().equals(
                            "O")) {
                        context.busStopListView.myCustomList.getChildAt(i)
                                .setBackgroundColor(Color.WHITE);
                    } else if (itemArrayList[tposition].getStopType().equals(
                            "S")) {
                        context.busStopListView.myCustomList.getChildAt(i)
                                .setBackgroundColor(Color.rgb(207, 255, 199));
                    } else if (itemArrayList[tposition].getStopType().equals(
                            "X")
                            || itemArrayList[tposition].getStopType().equals(
                                    "IA")
                            || itemArrayList[tposition].getStopType().equals(
                                    "IB")) {
                        context.busStopListView.myCustomList.getChildAt(i)
                                .setBackgroundColor(Color.rgb(207, 255, 199));
                    }
                }
            }
        }
    }

    /**
     * Logs a click and does nothing else.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Log.i(TAG, "Radio button clicked");
        }
    };

    /**
     * Logs a checked-state change and does nothing else.
     */
    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            Log.i(TAG, "checkbox");
        }
    };

}
