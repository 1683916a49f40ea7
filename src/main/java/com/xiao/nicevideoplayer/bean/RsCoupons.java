/*
 * Coupon response split into three lists: unused, used and expired coupons, each with its own bean
 * type. Only the unused type is Parcelable, so only it can be packed into a Parcel and rebuilt
 * through CREATOR. It also carries the selection flag isCheck and the canUse flag. The used and
 * expired beans have only getters and setters.
 */
package com.xiao.nicevideoplayer.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RsCoupons {

    /**
     * Each list is null until set; no empty default is created.
     */
    private List<NouseListBean> nouseList;
    private List<UsedListBean> usedList;
    private List<ExpiredListBean> expiredList;

    public List<NouseListBean> getNouseList() {
        return nouseList;
    }

    public void setNouseList(List<NouseListBean> nouseList) {
        this.nouseList = nouseList;
    }

    public List<UsedListBean> getUsedList() {
        return usedList;
    }

    public void setUsedList(List<UsedListBean> usedList) {
        this.usedList = usedList;
    }

    public List<ExpiredListBean> getExpiredList() {
        return expiredList;
    }

    public void setExpiredList(List<ExpiredListBean> expiredList) {
        this.expiredList = expiredList;
    }

    /**
     * Parcelable coupon. writeToParcel and the Parcel constructor must move the fields in the same
     * order and with the same types, or every later read shifts and values land in the wrong
     * fields.
     */
    public static class NouseListBean implements Parcelable {

        private int couponType;
        private float money;
        private String name;
        private String projectType;
        private String claimTime;
        private float discount;
        /**
         * Selection flag; it is written to the Parcel, so a rebuilt copy keeps it.
         */
        private boolean isCheck;
        private String endTime;
        private String guid;
        private String projectText;
        /**
         * Readable through both isCanUse and getCanUse, which return this same field.
         */
        private boolean  canUse;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Declared in the middle of the class, but written to the Parcel like the other fields.
         */
        private String  remark;
        private String couponCode;

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public boolean isCanUse() {
            return canUse;
        }

        public void setCanUse(boolean canUse) {
            this.canUse = canUse;
        }

        public int getCouponType() {
            return couponType;
        }

        public void setCouponType(int couponType) {
            this.couponType = couponType;
        }

        public float getMoney() {
            return money;
        }

        public void setMoney(float money) {
            this.money = money;
        }

        public float getDiscount() {
            return discount;
        }

        public void setDiscount(float discount) {
            this.discount = discount;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getClaimTime() {
            return claimTime;
        }

        public void setClaimTime(String claimTime) {
            this.claimTime = claimTime;
        }

        public String getProjectType() {
            return projectType;
        }

        public void setProjectType(String projectType) {
            this.projectType = projectType;
        }

        public String getProjectText() {
            return projectText;
        }

        public void setProjectText(String projectText) {
            this.projectText = projectText;
        }

        public boolean getCanUse() {
            return canUse;
        }

        /**
         * Sets only name and the two flags; the other strings stay null and the numbers stay 0.
         */
        public NouseListBean(String name,boolean isCheck,boolean canUse) {
            this.name = name;
            this.canUse = canUse;
            this.isCheck = isCheck;
        }
        /**
         * Empty constructor that leaves every field at its default.
         */
        public NouseListBean() {

        }

        /**
         * Returns 0 because none of the written fields is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all 13 fields in a fixed order: seven strings, the canUse byte, remark,
         * couponType, then the money and discount floats, and last the isCheck byte. A new field
         * must be added at the same position here and in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.guid);
            dest.writeString(this.couponCode);
            dest.writeString(this.name);
            dest.writeString(this.endTime);
            dest.writeString(this.claimTime);
            dest.writeString(this.projectType);
            dest.writeString(this.projectText);
            // Booleans are written as one byte, 1 for true and 0 for false.
            dest.writeByte(this.canUse ? (byte) 1 : (byte) 0);
            dest.writeString(this.remark);
            dest.writeInt(this.couponType);
            dest.writeFloat(this.money);
            dest.writeFloat(this.discount);
            dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        }

        /**
         * Reads the fields back in exactly the order they were written; any nonzero byte becomes
         * true.
         */
        protected NouseListBean(Parcel in) {
            this.guid = in.readString();
            this.couponCode = in.readString();
            this.name = in.readString();
            this.endTime = in.readString();
            this.claimTime = in.readString();
            this.projectType = in.readString();
            this.projectText = in.readString();
            this.canUse = in.readByte() != 0;
            this.remark = in.readString();
            this.couponType = in.readInt();
            this.money = in.readFloat();
            this.discount = in.readFloat();
            this.isCheck = in.readByte() != 0;
        }

        /**
         * Parcel readers use this to rebuild instances; the Parcelable contract requires it to be
         * a public static field named CREATOR.
         */
        public static final Parcelable.Creator<NouseListBean> CREATOR = new Parcelable.Creator<NouseListBean>() {
            @Override
            public NouseListBean createFromParcel(Parcel source) {
                return new NouseListBean(source);
            }

            @Override
            public NouseListBean[] newArray(int size) {
                // Returns an array of nulls of the requested size, as the Creator contract
                // expects.
                return new NouseListBean[size];
            }
        };
    }

    /**
     * A coupon that has been spent, with the time it was used and its order code; it is not
     * Parcelable, so it cannot be written to a Parcel as it stands.
     */
    public static class UsedListBean {

        private String usedTime;
        private String claimTime;
        private String guid;
        private String name;
        private String projectText;
        private String orderCode;

        public int getProjectType() {
            return projectType;
        }

        public void setProjectType(int projectType) {
            this.projectType = projectType;
        }

        /**
         * projectType is an int here and in ExpiredListBean but a String in NouseListBean, so
         * moving it between these types needs a conversion.
         */
        private int projectType;

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUsedTime() {
            return usedTime;
        }

        public void setUsedTime(String usedTime) {
            this.usedTime = usedTime;
        }

        public String getClaimTime() {
            return claimTime;
        }

        public void setClaimTime(String claimTime) {
            this.claimTime = claimTime;
        }

        public String getProjectText() {
            return projectText;
        }

        public void setProjectText(String projectText) {
            this.projectText = projectText;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }
    }

    /**
     * A coupon past its end time; it has the same fields as the used bean, but with endTime in
     * place of usedTime and orderCode.
     */
    public static class ExpiredListBean {

        private String claimTime;
        private String guid;
        private String name;
        private String projectText;
        private String endTime;
        private int projectType;

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getClaimTime() {
            return claimTime;
        }

        public void setClaimTime(String claimTime) {
            this.claimTime = claimTime;
        }

        public int getProjectType() {
            return projectType;
        }

        public void setProjectType(int projectType) {
            this.projectType = projectType;
        }

        public String getProjectText() {
            return projectText;
        }

        public void setProjectText(String projectText) {
            this.projectText = projectText;
        }
    }
}
