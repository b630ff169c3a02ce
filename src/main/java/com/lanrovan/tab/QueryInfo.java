/*
 * Holds a query filter (date range, currency, account, project, reimburse flag, members, amounts,
 * types, transfer accounts and record kinds) and passes it between components as a Parcelable.
 * setType fills the date range from a range type through CalendarDate. appendXml writes the range
 * and each set id filter as XML elements, using SqlEntity to look up each id's uuid in its table.
 * The parcel constructor and writeToParcel must read and write fields in the same order.
 */
package com.lanrovan.tab;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrovan.UserInfo;
import com.lanrovan.data.SqlEntity;
import com.lanrovan.util.CalendarDate;

import java.util.Date;

public class QueryInfo implements Parcelable {
    public int type = 10;
	public long startTime = 0;
	public long endTime = 0;
	
	/**
	 * Read from the UserInfo singleton each time an object is built, including through the parcel
	 * constructor, where the value read from the parcel then overwrites it.
	 */
	public int moneyTypeId = (int)UserInfo.getInstance().getDefaultMoneyType();
	/**
	 * -1 here, and in projectId, reimburse and moneyTypeId, means no filter, so appendXml writes
	 * no element for that field.
	 */
	public int accountId = -1;
	public int projectId = -1;
    public int reimburse = -1;
	public String memberIds = "";	//成员的id列表，逗号分隔
    public String memberNames = "";
    public long minAmount = -1;
    public long maxAmount = -1;
    public long outgoMainTypeId = -1;
    public long typeId = -1;	// the outgo sub type or the income type
    public int transOutAccountId = -1;
    public int transInAccountId = -1;
    public int flags = 0;
    /**
     * The default 7 is 1 + 2 + 4, so all three kinds are selected.
     */
    public int recordKinds = 7;	// bits: 1 outgo, 2 income, 4 transfer
	
	public QueryInfo()
	{
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. flags comes before
	 * transOutAccountId and transInAccountId in both, so a new field must go at the same position
	 * in each.
	 */
	QueryInfo(Parcel source) {
		type = source.readInt();
		startTime = source.readLong();
		endTime = source.readLong();
		moneyTypeId = source.readInt();
		accountId = source.readInt();
		projectId = source.readInt();
		reimburse = source.readInt();
		memberIds = source.readString();
		memberNames = source.readString();
		minAmount = source.readLong();
		maxAmount = source.readLong();
		outgoMainTypeId = source.readLong();
		typeId = source.readLong();
		flags = source.readInt();
		transOutAccountId = source.readInt();
		transInAccountId = source.readInt();
		recordKinds = source.readInt();
	} 

	/**
	 * Fills two fresh Date objects with the range for the given type, then stores both ends
	 * through CalendarDate.toYyyymmdd. appendXml later converts them back with fromYyyymmdd.
	 */
	public final void setType(int type) {
        this.type = type;

        Date startDate = new Date();
        Date endDate = new Date();
        CalendarDate.computeRange(this.type, startDate, endDate);
        startTime = CalendarDate.toYyyymmdd(startDate.getTime());
        endTime = CalendarDate.toYyyymmdd(endDate.getTime());
	}

    public final void appendXml(StringBuffer sb, int type) {
    	// The type parameter, not the field, picks the sort and the shortcut below: types 1 and 5
    	// give sort 1, and any other type gives 0.
    	final int sortType = (type == 1 || type == 5) ? 1 : 0;
		sb.append("type=\"").append(type);
		// Type 6 closes the attribute and writes no date, filter or sort elements.
		if(type == 6)
			sb.append("\">");
		else {
			// Both dates are fromYyyymmdd values divided by 1000. The end adds 60*60*24 and
			// subtracts 1, so a day value of 1000 gives an end of 87399, one less than the next
			// day's start.
			sb.append("\"><wac-startdate>").append((CalendarDate.fromYyyymmdd(startTime)/1000))
			.append("</wac-startdate><wac-enddate>").append((CalendarDate.fromYyyymmdd(endTime)/1000 + 60*60*24) - 1)
			.append("</wac-enddate>");
			if(accountId != -1)
				sb.append("<wac-accountuuid>")
					.append(SqlEntity.queryStringById("TBL_ACCOUNTINFO", "uuid", accountId))
					.append("</wac-accountuuid>");
			if(projectId != -1)
				sb.append("<wac-projectuuid>")
					.append(SqlEntity.queryStringById("TBL_PROJECTINFO", "uuid", projectId))
					.append("</wac-projectuuid>");
            if(reimburse != -1)
                sb.append("<wac-reimburse>")
                        .append(reimburse)
                        .append("</wac-reimburse>");
			if(moneyTypeId != -1)
				sb.append("<wac-moneytypeuuid>")
					.append(SqlEntity.queryStringById("TBL_MONEYTYPE", "uuid", moneyTypeId))
					.append("</wac-moneytypeuuid>");
			// Each comma-separated entry must parse as an int, and ids of 0 or below write no
			// uuid. "3,0,5" gives two memberuuid elements, and an empty string writes no list.
			if(memberIds.length() > 0) {
				sb.append("<wac-memberlist>");
				String[] idlist = memberIds.split(",");
				for(int i = 0; i < idlist.length; ++i) {
					int id = Integer.parseInt(idlist[i]);
					if(id > 0)
						sb.append("<wac-memberuuid>")
							.append(SqlEntity.queryStringById("TBL_MEMBERINFO", "uuid", id))
							.append("</wac-memberuuid>");
				}
				sb.append("</wac-memberlist>");
			}
			sb.append("<wac-sort>").append(sortType).append("</wac-sort>");
		}
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeInt(moneyTypeId);
		dest.writeInt(accountId);
		dest.writeInt(projectId);
        dest.writeInt(reimburse);
		dest.writeString(memberIds);
        dest.writeString(this.memberNames);
        dest.writeLong(this.minAmount);
        dest.writeLong(this.maxAmount);
        dest.writeLong(outgoMainTypeId);
        dest.writeLong(typeId);
        // The flags parameter shadows the field, so this. is needed to write the stored filter
        // flags.
        dest.writeInt(this.flags);
        dest.writeInt(transOutAccountId);
        dest.writeInt(transInAccountId);
        dest.writeInt(recordKinds);
	}
	
    /**
     * Android finds this static field by name to rebuild a QueryInfo from a Parcel.
     */
    @SuppressWarnings("rawtypes")
	public static final Parcelable.Creator CREATOR = new QueryInfoCreator();
}
