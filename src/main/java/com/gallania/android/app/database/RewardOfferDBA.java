package com.gallania.android.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gallania.android.app.AppInstanceStates;
import com.gallania.android.app.models.OfferModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class RewardOfferDBA extends SQLiteOpenHelper {

    public static final String TAG = RewardOfferDBA.class.getCanonicalName();

    public static final String DATABASE_NAME = "reward_offers";

    public static final String REWARD_OFFER_TABLE = "reward_offer_table";
    public static final String REWARD_OFFER_KEY_ROWID = "_id";

    public static final String REWARD_OFFER_ID = "reward_offer_id";
    public static final String REWARD_ID = "reward_id";
    public static final String REWARD_DATE = "reward_date";
    public static final String OFFER_STATUS = "offer_status";
    public static final String OFFER_ACTIVATION_TIME = "offer_activation_time";
    public static final String ARTICLE_UPC = "article_upc";
    public static final String THUMBNAIL_URL = "thumbnail_url";
    public static final String IMAGE_URL = "image_url";
    public static final String OFFER_DESCRIPTION = "offer_description";
    public static final String LINE_ONE_EXTRA = "line_one_extra";
    public static final String LINE_TWO_EXTRA = "line_two_extra";
    public static final String REQUIRES_UPDATE = "update_req";
    public static final String CUSTOMER_ID = "customer_id";

    /**
     * Cursor positions for the full projection used by getAllItemRecords and getCustomerItems,
     * with _id at 0. They also match the column order in onCreate, so reorder both together.
     */
    public static final int REWARD_OFFER_ID_INDEX = 1;
    public static final int REWARD_ID_INDEX = 2;
    public static final int REWARD_DATE_INDEX = 3;
    public static final int REWARD_OFFER_STATUS_INDEX = 4;
    public static final int REWARD_OFFER_ACTIVATION_TIME_INDEX = 5;
    public static final int REWARD_UPC_INDEX = 6;
    public static final int REWARD_THUMBNAIL_INDEX = 7;
    public static final int REWARD_IMAGE_INDEX = 8;
    public static final int REWARD_OFFER_DESC = 9;
    public static final int REWARD_OFFER_LINE1_INDEX = 10;
    public static final int REWARD_OFFER_LINE2_INDEX = 11;
    public static final int REWARD_OFFER_REQ_UPDATE_INDEX = 12;
    public static final int CUSTOMER_ID_INDEX = 13;

    private SQLiteDatabase database;
    /**
     * One permit, so only one beginTransaction/endTransaction span runs at a time.
     */
    private Semaphore connectionLock = new Semaphore(1);
    /**
     * True on a thread whose beginTransaction took the permit and started a transaction.
     */
    private final ThreadLocal<Boolean> transactionHeld = new ThreadLocal<>();

    private static RewardOfferDBA sharedInstance;

    /**
     * Synchronized so concurrent first calls build only one helper. The Context from the first
     * call is the one kept.
     */
    public static synchronized RewardOfferDBA getInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new RewardOfferDBA(context);
        }
        return sharedInstance;
    }

    private RewardOfferDBA(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }


    /**
     * Returns this when a database is already held or was just opened. Returns null when no shared
     * instance exists (after closeConnection) or no name is known, and in that case the database
     * stays null.
     */
    public RewardOfferDBA openConnection() {
        RewardOfferDBA returnObject = this;
        if (this.database == null) {
            if (sharedInstance != null && AppInstanceStates.getAppInstanceStates().getDatabaseName() != null) {

                // SQLCipher's getWritableDatabase takes the passphrase, so the value from
                // AppInstanceStates is the key used to open the encrypted file.
                this.database = sharedInstance.getWritableDatabase(AppInstanceStates.getAppInstanceStates().getDatabaseName());
            } else {
                returnObject = null;
            }
        }
        return returnObject;
    }

    public synchronized void closeConnection() {
        if (sharedInstance != null) {
            sharedInstance.close();
        }
        if (this.database != null) {
            this.database.close();
        }
        // Clearing the singleton makes the next getInstance build a new helper. Any reference kept
        // to this one can no longer open a connection and reports itself closed.
        sharedInstance = null;
        this.database = null;
    }

    public boolean isConnectionOpen() {
        // Also false after closeConnection on a retained reference, because the singleton has been
        // cleared.
        return sharedInstance != null && this.database != null && this.database.isOpen();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The create statement runs in its own transaction and is rolled back if it throws.
        try {
            database.beginTransaction();
            StringBuilder sBuild = new StringBuilder();
            sBuild.append("CREATE TABLE " + REWARD_OFFER_TABLE + " (");
            sBuild.append(REWARD_OFFER_KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sBuild.append(REWARD_OFFER_ID + " TEXT, ");
            sBuild.append(REWARD_ID + " TEXT, ");
            sBuild.append(REWARD_DATE + " TEXT, ");
            sBuild.append(OFFER_STATUS + " TEXT, ");
            sBuild.append(OFFER_ACTIVATION_TIME + " TEXT, ");
            sBuild.append(ARTICLE_UPC + " TEXT, ");
            sBuild.append(THUMBNAIL_URL + " TEXT, ");
            sBuild.append(IMAGE_URL + " TEXT, ");
            sBuild.append(OFFER_DESCRIPTION + " TEXT, ");
            sBuild.append(LINE_ONE_EXTRA + " TEXT, ");
            sBuild.append(LINE_TWO_EXTRA + " TEXT, ");
            sBuild.append(REQUIRES_UPDATE + " INTEGER, ");
            sBuild.append(CUSTOMER_ID + " TEXT");
            sBuild.append(");");

            database.execSQL(sBuild.toString());
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any version change discards all stored offers and recreates an empty table.
        database.execSQL("DROP TABLE IF EXISTS " + REWARD_OFFER_TABLE);
        onCreate(database);
    }

    /**
     * Query the database with params
     */
    public net.sqlcipher.Cursor caughtQuery(boolean distinct, String table, String[] columns,
                                      String selection, String[] selectionArgs, String groupBy,
                                      String having, String orderBy, String limit) {
        net.sqlcipher.Cursor c = null;
        // Any failure, including a connection that was never opened or one closed by another
        // thread, is swallowed and yields a null cursor. Callers must null-check the result. The
        // rows are read here (getCount), so a later close leaves the returned cursor readable.
        try {
            net.sqlcipher.Cursor query = database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            query.getCount();
            c = query;
        } catch (Exception e) {

        }
        return c;
    }

    /**
     * Insert a row into the database
     *
     * @param table         - database table that the row will be added to
     * @param nullColumnHac - name of column where null values will be inserted if there are no values
     * @param values        - values associated with row
     * @return - 'rowId' or 'row number' if successful
     *         -1 if there if fails
     */
    public long caughtInsert(String table, String nullColumnHac, ContentValues values) {
        long result = -1;
        // Failures, including a null database, come back as -1 rather than an exception.
        try {
            result = database.insert(table, nullColumnHac, values);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Update an active row
     *
     * @param table       - name of table
     * @param values      - new values that will replace old and updateItemRecord row
     * @param whereClause - arguments to jump to specific row to update it.
     * @param whereArgs   - arguments used to narrow down specific row.
     * @return -1 if fails
     *         or number of updated rows if successful
     */
    public int caughtUpdate(String table, ContentValues values, String whereClause,
                            String[] whereArgs) {
        int result = -1;
        // Failures come back as -1. Callers that compare with > 0 treat that the same as no
        // matching row.
        try {
            result = database.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Get all reward offer records from the database
     *
     * @return - Cursor
     */
    public Cursor getAllItemRecords() {
        return caughtQuery(false, REWARD_OFFER_TABLE, new String[]{REWARD_OFFER_KEY_ROWID,
                REWARD_OFFER_ID,
                REWARD_ID,
                REWARD_DATE,
                OFFER_STATUS,
                OFFER_ACTIVATION_TIME,
                ARTICLE_UPC,
                THUMBNAIL_URL,
                IMAGE_URL,
                OFFER_DESCRIPTION,
                LINE_ONE_EXTRA,
                LINE_TWO_EXTRA,
                REQUIRES_UPDATE,
                CUSTOMER_ID
        }, null, null, null, null, null, null);
    }

    /**
     * Get all reward offer records of a customer from the database
     *
     * @return - Cursor
     */
    public Cursor getCustomerItems(String customerID) {
        // Distinct has no effect, because _id is selected and unique per row.
        Cursor cursor = caughtQuery(true, REWARD_OFFER_TABLE, new String[]{REWARD_OFFER_KEY_ROWID,
                REWARD_OFFER_ID,
                REWARD_ID,
                REWARD_DATE,
                OFFER_STATUS,
                OFFER_ACTIVATION_TIME,
                ARTICLE_UPC,
                THUMBNAIL_URL,
                IMAGE_URL,
                OFFER_DESCRIPTION,
                LINE_ONE_EXTRA,
                LINE_TWO_EXTRA,
                REQUIRES_UPDATE,
                CUSTOMER_ID
        }, CUSTOMER_ID + "= ?", new String[]{customerID}, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Get all customer record from the database in the form
     * from a list of beans
     *
     * @return - List<Bean>
     */
    @NonNull
    public List<RewardOfferDBRow> getCustomerItemRows(String customerID) {

        // The result of openConnection is ignored. If it cannot open, the query fails quietly and
        // an empty list is returned.
        openConnection();
        android.database.Cursor cursor = getCustomerItems(customerID);

        List<RewardOfferDBRow> dbRow = new ArrayList<>();
        // moveToFirst returns false on no rows, giving an empty list rather than a list holding a
        // null row.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                dbRow.add(RewardOfferDBRow.fromCursor(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return dbRow;
    }

    /**
     * Get a reward record from the database
     *
     * @param rewardID - reward identifier
     * @return - Cursor
     */
    public Cursor getRewardRecord(String rewardID) {
        Cursor cursor = caughtQuery(false, REWARD_OFFER_TABLE, null, REWARD_ID + "= ?", new String[]{rewardID}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Get an offer record from the database
     *
     * @param offerID - offer identifier
     * @return - Cursor
     */
    public Cursor getOfferRecord(String offerID) {
        // Distinct cannot merge rows here, because the null projection includes the unique _id.
        Cursor cursor = caughtQuery(true, REWARD_OFFER_TABLE, null, REWARD_OFFER_ID + "= ?", new String[]{offerID}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Get an offer record from the database in
     * the form of a bean
     *
     * @param offerID - offer identifier
     * @return - Bean
     */
    @Nullable
    public RewardOfferDBRow getOfferRecordRow(String offerID) {
        openConnection();
        // Several rows may share an offer id. Only the first is turned into a row, and no match
        // gives null because fromCursor rejects an after-last cursor.
        Cursor cursor = getOfferRecord(offerID);
        RewardOfferDBRow row = null;
        if (cursor != null) {
            cursor.moveToFirst();
            row = RewardOfferDBRow.fromCursor(cursor);
            cursor.close();
        }
        return row;
    }


    /**
     * Missing additional content is stored as two empty strings, not nulls.
     */
    private static void putAdditionalContent(ContentValues contentValues, OfferModel item) {
        if (item.additionalContent == null) {
            contentValues.put(LINE_ONE_EXTRA, "");
            contentValues.put(LINE_TWO_EXTRA, "");
        } else {
            contentValues.put(LINE_ONE_EXTRA, item.additionalContent.line1);
            contentValues.put(LINE_TWO_EXTRA, item.additionalContent.line2);
        }
    }

    /**
     * Inserts a single reward offer record into the database
     *
     * @param item item record
     * @return row number added to the database
     */

    public long insertItemRecord(OfferModel item, String customerID) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(REWARD_OFFER_ID, item.rewardOfferID);
        contentValues.put(REWARD_ID, item.rewardID);
        contentValues.put(REWARD_DATE, item.rewardDate);
        contentValues.put(OFFER_STATUS, item.offerStatus);
        // offerActivationTime must be non-null. This call runs outside caughtInsert, so a null
        // throws to the caller.
        contentValues.put(OFFER_ACTIVATION_TIME, item.offerActivationTime.toString());
        contentValues.put(ARTICLE_UPC, item.articleUPC);
        contentValues.put(THUMBNAIL_URL, item.thumbnailUrl);
        contentValues.put(IMAGE_URL, item.imageUrl);
        contentValues.put(OFFER_DESCRIPTION, item.rewardDescription);
        putAdditionalContent(contentValues, item);
        // A freshly inserted row never starts flagged for update.
        contentValues.put(REQUIRES_UPDATE, 0);
        contentValues.put(CUSTOMER_ID, customerID);
        new StringBuilder("Inserting into DB: ").append(contentValues.toString());
        return caughtInsert(REWARD_OFFER_TABLE, null, contentValues);
    }

    /**
     * Updates a single reward offer record into the database
     *
     * @param item item record
     * @return true if at least one row was updated
     */

    public boolean updateItemRecord(OfferModel item, String rewardOfferID, String customerID) {
        ContentValues contentValues = new ContentValues();
        // The stored offer id is overwritten from item, while the row is found by the
        // rewardOfferID argument, so the two may differ.
        contentValues.put(REWARD_OFFER_ID, item.rewardOfferID);
        contentValues.put(REWARD_ID, item.rewardID);
        contentValues.put(REWARD_DATE, item.rewardDate);
        contentValues.put(OFFER_STATUS, item.offerStatus);
        contentValues.put(OFFER_ACTIVATION_TIME, item.offerActivationTime.toString());
        contentValues.put(ARTICLE_UPC, item.articleUPC);
        contentValues.put(THUMBNAIL_URL, item.thumbnailUrl);
        contentValues.put(IMAGE_URL, item.imageUrl);
        contentValues.put(OFFER_DESCRIPTION, item.rewardDescription);
        // Here offerActivationTime must be non-null; a null throws before the update runs.
        putAdditionalContent(contentValues, item);
        contentValues.put(REQUIRES_UPDATE, 0);
        contentValues.put(CUSTOMER_ID, customerID);
        // Every row carrying that offer id is rewritten. The flag is reset to 0 and the customer
        // id is reassigned.
        return caughtUpdate(REWARD_OFFER_TABLE, contentValues, REWARD_OFFER_ID + "= ?", new String[]{rewardOfferID}) > 0;
    }


    /**
     * Update a specific reward offer property by offer identifier
     *
     * @param property   name of the column to update
     * @param value      the new value.
     * @param identifier - the where statement, use to identify the right row.
     * @return    true - the property was updated OK
     *            false - the property did not update OK
     */
    public boolean updateOfferProperty(String identifier, String value, String property) {

        ContentValues contentValues = new ContentValues();
        // property is used as a column name exactly as given, so it should be one of the column
        // constants. The value is stored as text.
        contentValues.put(property, value);
        return caughtUpdate(REWARD_OFFER_TABLE, contentValues, REWARD_OFFER_ID + "= ?", new String[]{identifier}) > 0;

    }

    /**
     * Updates the requiresUpdate field of a given record to the value of reqUpdate
     *
     * @param rewardOfferID - Identifier of the offer
     * @param reqUpdate     - value to update the requiresUpdate field with
     * @return    true - the requiresUpdate field was updated OK
     *            false - requiresUpdate field did not update OK
     */
    public boolean markOfferRequiresUpdate(String rewardOfferID, int reqUpdate) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(REQUIRES_UPDATE, reqUpdate);
        // Applies to all rows with that offer id. 0 is the value that insert and update write.
        return caughtUpdate(REWARD_OFFER_TABLE, contentValues, REWARD_OFFER_ID + "= ?", new String[]{rewardOfferID}) > 0;
    }


    /**
     * Removes all stored reward offer records from the database that belong to a customer
     */
    public boolean deleteCustomerItems(String customerID) {
        // Returns false without touching the table when no connection is open or the id is null,
        // and also when no rows matched.
        return isConnectionOpen() && customerID != null
                && database.delete(REWARD_OFFER_TABLE, CUSTOMER_ID + "= ?", new String[]{customerID}) > 0;
    }

    /**
     * Removes a specific reward offer record from the database based on its identifier
     *
     * @param rewardOfferID - identifier for the offer
     * @return     true - the record was deleted
     *             false - the record did not delete
     */
    public boolean deleteItemRecord(String rewardOfferID) {
        // Unlike deleteCustomerItems, this does not check the connection, so a null database
        // throws here.
        return rewardOfferID != null
                && database.delete(REWARD_OFFER_TABLE, REWARD_OFFER_ID + "= ?", new String[]{rewardOfferID}) > 0;
    }

    /**
     * Removes all stored reward offer records from the database
     */
    public boolean deleteAllItems() {
        // Deletes every row for every customer. Returns false when the table was already empty.
        int result = database.delete(REWARD_OFFER_TABLE, null, null);
        StringBuilder sb = new StringBuilder();
        sb.append(Integer.toString(result));
        sb.append(" " + REWARD_OFFER_TABLE);
        sb.append(" removed from database.");
        return result > 0;
    }

    /**
     * Waits up to 30 seconds for the single permit. On timeout it returns without starting a
     * transaction or holding the permit. If no database is open, the permit is handed back at once
     * and no transaction starts. Callers pair each call with endTransaction, which releases the
     * permit only when this thread's beginTransaction took it.
     */
    public void beginTransaction() throws InterruptedException {
        if (connectionLock.tryAcquire(30, TimeUnit.SECONDS)) {
            if (database != null) {
                database.beginTransaction();
                transactionHeld.set(Boolean.TRUE);
            } else {
                connectionLock.release();
            }
        }
    }

    public void setTransactionSuccessful() {
        if (Boolean.TRUE.equals(transactionHeld.get()) && database != null) {
            database.setTransactionSuccessful();
        }
    }

    public void endTransaction() {
        if (!Boolean.TRUE.equals(transactionHeld.get())) {
            return;
        }
        transactionHeld.remove();
        if (database != null) {
            database.endTransaction();
        }
        connectionLock.release();
    }


    public static class RewardOfferDBRow {

        private long rowId;
        private String rewardOfferId;
        private String rewardId;
        private String rewardDate;
        private String offerStatus;
        private String offerActivationTime;
        private String articalUPC;
        private String thumbnailURL;
        private String imageURL;
        private String offerDescription;
        private String lineOneExtra;
        private String lineTwoExtra;
        private Integer requiresUpdate;
        private String customerId;

        public RewardOfferDBRow() {
            super();
        }

        public RewardOfferDBRow(String rewardId, String offerStatus, String rewardOfferId, String offerActivationTime) {
            this.rewardId = rewardId;
            this.offerStatus = offerStatus;
            this.rewardOfferId = rewardOfferId;
            this.offerActivationTime = offerActivationTime;
        }

        public RewardOfferDBRow(String rewardOfferId, String rewardId, String offerStatus, String offerActivationTime, Integer requiresUpdate ) {
            this.rewardOfferId = rewardOfferId;
            this.rewardId = rewardId;
            this.offerStatus = offerStatus;
            this.offerActivationTime = offerActivationTime;
            this.requiresUpdate = requiresUpdate;
        }

        public long get_id() {
            return rowId;
        }

        public void set_id(long id) {
            this.rowId = id;
        }

        public String getRewardOfferId() {
            return rewardOfferId;
        }

        public void setRewardOfferId(String rewardOfferId) {
            this.rewardOfferId = rewardOfferId;
        }

        public String getRewardId() {
            return rewardId;
        }

        public void setRewardId(String rewardId) {
            this.rewardId = rewardId;
        }

        public String getRewardDate() {
            return rewardDate;
        }

        public void setRewardDate(String rewardDate) {
            this.rewardDate = rewardDate;
        }

        public String getOfferStatus() {
            return offerStatus;
        }

        public void setOfferStatus(String offerStatus) {
            this.offerStatus = offerStatus;
        }

        public String getOfferActivationTime() {
            return offerActivationTime;
        }

        public void setOfferActivationTime(String offerActivationTime) {
            this.offerActivationTime = offerActivationTime;
        }

        public String getArticalUPC() {
            return articalUPC;
        }

        public void setArticalUPC(String articalUPC) {
            this.articalUPC = articalUPC;
        }

        public String getThumbnailURL() {
            return thumbnailURL;
        }

        public void setThumbnailURL(String thumbnailURL) {
            this.thumbnailURL = thumbnailURL;
        }

        public String getImageURL() {
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }

        public String getOfferDescription() {
            return offerDescription;
        }

        public void setOfferDescription(String offerDescription) {
            this.offerDescription = offerDescription;
        }

        public String getLineOneExtra() {
            return lineOneExtra;
        }

        public void setLineOneExtra(String lineOneExtra) {
            this.lineOneExtra = lineOneExtra;
        }

        public String getLineTwoExtra() {
            return lineTwoExtra;
        }

        public void setLineTwoExtra(String lineTwoExtra) {
            this.lineTwoExtra = lineTwoExtra;
        }

        public Integer getRequiresUpdate() {
            return requiresUpdate;
        }

        public void setRequiresUpdate(Integer requiresUpdate) {
            this.requiresUpdate = requiresUpdate;
        }

        public String getCustomerId() {
            return customerId;
        }

        public void setCustomerId(String userID) {
            this.customerId = userID;
        }

        public static RewardOfferDBRow fromCursor(android.database.Cursor cursor) {
            // Only a cursor positioned on a real row is read. A closed, empty or unpositioned
            // cursor gives null.
            if (cursor != null && !cursor.isClosed() && !cursor.isAfterLast() && !cursor.isBeforeFirst()) {
                RewardOfferDBRow row = new RewardOfferDBRow();

                // Columns absent from the cursor leave their fields null. Row id, date, thumbnail,
                // description, extra lines and customer id are never filled here.
                int offerStatus = cursor.getColumnIndex(OFFER_STATUS);
                if (-1 != offerStatus) {
                    row.setOfferStatus(cursor.getString(offerStatus));
                }
                int offerActivationTime = cursor.getColumnIndex(OFFER_ACTIVATION_TIME);
                if (-1 != offerActivationTime) {
                    row.setOfferActivationTime(cursor.getString(offerActivationTime));
                }

                int offerRewardId = cursor.getColumnIndex(REWARD_OFFER_ID);
                if (-1 != offerRewardId) {
                    row.setRewardOfferId(cursor.getString(offerRewardId));
                }
                int rewardId = cursor.getColumnIndex(REWARD_ID);
                if (-1 != rewardId) {
                    row.setRewardId(cursor.getString(rewardId));
                }
                int imageURL = cursor.getColumnIndex(IMAGE_URL);
                if (-1 != imageURL) {
                    row.setImageURL(cursor.getString(imageURL));
                }
                int articalUPC = cursor.getColumnIndex(ARTICLE_UPC);
                if (-1 != articalUPC)
                    row.setArticalUPC(cursor.getString(articalUPC));
                int requiresUpdate = cursor.getColumnIndex(REQUIRES_UPDATE);
                if (-1 != requiresUpdate) {
                    // Reads by fixed position 12, not by the index looked up above. This works
                    // because both the full projection and the table's create order put
                    // REQUIRES_UPDATE twelfth, counting _id as 0.
                    row.setRequiresUpdate(cursor.getInt(REWARD_OFFER_REQ_UPDATE_INDEX));
                }
                return row;
            }

            return null;
        }
    }
}
