/*
 * Holds the filter, sort and paging settings for one app-list query, with int constants grouped by
 * the choices they stand for. Most members are plain getters and setters. The two rating setters
 * are the exception: each takes a step index and stores the value that step maps to through a
 * private switch lookup.
 */
package goko.app;

/**
 *
 * Sort:
 *          sort order
 *
 *
 * Limit:
 *          price
 *          rating
 *          special
 *
 *          category / type of app
 *          DevId for AppDev
 */
public class Options {
    //sort order
    public static final int SORT_BY_DATE = 0;
    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_RATING = 2;
    public static final int SORT_BY_PRICE = 3;
    public static final int SORT_BY_DOWNLOADS = 4;

    /**
     * These share the values 0 and 1 with SORT_BY_DATE and SORT_BY_NAME, so a sort field and a
     * sort order cannot be told apart by value alone.
     */
    public static final int SORT_ASCENDING = 0;
    public static final int SORT_DESCENDING = 1;

    //specials
    public static final int SPECIAL_ALL = -1;
    /**
     * SPECIAL_ALL is -1, outside the 0 and 1 pair of SPECIAL_NONE and SPECIAL_ONLY.
     */
    public static final int SPECIAL_NONE = 0;
    public static final int SPECIAL_ONLY = 1;

    //Apps types
    public static final int TYPE_APPS_NONE = 0;
    public static final int TYPE_APPS_APP = 1;              // normal apps
    public static final int TYPE_APPS_GAME = 2;             // games
    /**
     * MainActivity sends this type together with a COUNT extra capped at 50.
     */
    public static final int TYPE_APPS_NEW_COUNT = 3;             // the x newest apps
    public static final int TYPE_APPS_DEV = 4;              // apps of a specified AppDev
    public static final int TYPE_APPS_USER = 5;             // apps of the logged in user
    public static final int TYPE_APPS_WATCHFACE = 6;        // watchfaces
    public static final int TYPE_APPS_NEW = 7;              // new apps
    public static final int TYPE_APPS_BEST = 8;             // top apps
    public static final int TYPE_APPS_YOUTUBE = 9;          // apps with youtube review
    public static final int TYPE_APPS_INSTALLED = 10;       // apps installed by the user
    public static final int TYPE_APPS_BY_DEV = 11;          // apps by a developer
    public static final int TYPE_APPS_FAVOS = 12;           // favorite apps of the user


    //price
    public static final int PRICE_FREE = 0;
    public static final int PRICE_CHARGE = 1;
    public static final int PRICE_BOTH = 2;

    //search text
    private String searchText = "";

    //mappings
    private int appType;
    private int special;

    private int categoryId;
    private int devId;
    private int price;
    private int device;

    /**
     * Value between 0.0 and 5.0 in half steps; it is only set through setRating's mapping, never
     * directly.
     */
    private float rating;
    /**
     * Holds the mapped count, not the step index passed to setRatingCount.
     */
    private int ratingCount;

    private int sortBy;
    private int sortOrder;

    private int appIdLast;
    private int userId;
    private int mysqlLimit;
    private int mysqlCountLimit;
    private boolean specialOnly;
    /**
     * Defaults to false, and searchText defaults to an empty string rather than null.
     */
    private boolean search = false;


    //getter and setter

    public int getAppType() {
        return appType;
    }

    public void setAppType(int mType) {
        this.appType = mType;
    }

    public int getSpecial() {
        return special;
    }

    public void setSpecial(int mSpecial) {
        this.special = mSpecial;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getDevId() {
        return devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int mPrice) {
        this.price = mPrice;
    }

    public float getRating() {
        return rating;
    }

    /**
     * Takes a step index, not a rating. getRatingNumber converts it, so setRating(7) stores 3.5f,
     * and getRating returns that float rather than the index.
     */
    public void setRating(int rating) {
        this.rating = getRatingNumber(rating);
    }

    public int getRatingCount() {
        return ratingCount;
    }

    /**
     * Takes a step index. setRatingCount(4) stores 500, and any step outside 0 to 11 stores 0.
     */
    public void setRatingCount(int rating){
        this.ratingCount = getRatingCountNumber(rating);
    }

    public int getSortBy() {
        return sortBy;
    }

    public void setSortBy(int mSort) {
        this.sortBy = mSort;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getAppIdLast() {
        return appIdLast;
    }

    public void setAppIdLast(int mAppIdLast) {
        this.appIdLast = mAppIdLast;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getMysqlLimit() {
        return mysqlLimit;
    }

    public void setMysqlLimit(int mLimit) {
        this.mysqlLimit = mLimit;
    }

    /**
     * Maps step n in 0 to 10 to n / 2, giving 0.0, 0.5 and so on up to 5.0. Any other step,
     * negative or above 10, gives 0.0f, the same as step 0.
     */
    private float getRatingNumber(int rating) {
        float rate;
        switch (rating) {
            case 0: rate = 0.0f;
                break;
            case 1: rate = 0.5f;
                break;
            case 2: rate = 1.0f;
                break;
            case 3: rate = 1.5f;
                break;
            case 4: rate = 2.0f;
                break;
            case 5: rate = 2.5f;
                break;
            case 6: rate = 3.0f;
                break;
            case 7: rate = 3.5f;
                break;
            case 8: rate = 4.0f;
                break;
            case 9: rate = 4.5f;
                break;
            case 10: rate = 5.0f;
                break;
            default:
                rate = 0.0f;
        }
        return rate;
    }

    /**
     * Maps steps 0 to 11 to fixed counts that grow unevenly; for example, 7 gives 10000, 8 gives
     * 100000 and 11 gives 2500000. Any other step gives 0, the same as step 0.
     */
    private int getRatingCountNumber(int rating) {
        int ratingCount;
        switch (rating) {
            case 0: ratingCount = 0;
                break;
            case 1: ratingCount = 10;
                break;
            case 2: ratingCount = 50;
                break;
            case 3: ratingCount = 100;
                break;
            case 4: ratingCount = 500;
                break;
            case 5: ratingCount = 1000;
                break;
            case 6: ratingCount = 5000;
                break;
            case 7: ratingCount = 10000;
                break;
            case 8: ratingCount = 100000;
                break;
            case 9: ratingCount = 500000;
                break;
            case 10: ratingCount = 1000000;
                break;
            case 11: ratingCount = 2500000;
                break;
            default:
                ratingCount = 0;
        }
        return ratingCount;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public boolean isSearch() {
        return search;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }

    public int getMysqlCountLimit() {
        return mysqlCountLimit;
    }

    public void setMysqlCountLimit(int mysqlCountLimit) {
        this.mysqlCountLimit = mysqlCountLimit;
    }

    public boolean isSpecialOnly() {
        return specialOnly;
    }

    /**
     * Kept separately from the int special field; setting one never changes the other.
     */
    public void setSpecialOnly(boolean specialOnly) {
        this.specialOnly = specialOnly;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }
}
