/*
 * A forum section, made of its id, title and two counts kept as strings, that can travel between
 * Android components as a Parcelable. writeToParcel writes the four fields in a fixed order.
 * CREATOR reads them back through the four-argument constructor.
 */
package com.elveza.www.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ForumGroup implements Parcelable {

	private String sectionId;
	private String sectionTitle;
	private String topicCounts;
	private String articleCounts;

	public ForumGroup() {
	}

	public ForumGroup(String sectionId, String sectionTitle, String topicCounts, String articleCounts) {
		// Calls the empty constructor first, which sets nothing, so both constructors leave fields
		// in the same state apart from the four assigned here.
		this();
		this.sectionId = sectionId;
		this.sectionTitle = sectionTitle;
		this.topicCounts = topicCounts;
		this.articleCounts = articleCounts;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public String getTopicCounts() {
		return topicCounts;
	}

	public void setTopicCounts(String topicCounts) {
		this.topicCounts = topicCounts;
	}

	public String getArticleCounts() {
		return articleCounts;
	}

	public void setArticleCounts(String articleCounts) {
		this.articleCounts = articleCounts;
	}

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of sectionId, sectionTitle, topicCounts and articleCounts must match the
        // constructor's parameter order used in createFromParcel.
        dest.writeString(sectionId);
        dest.writeString(sectionTitle);
        dest.writeString(topicCounts);
        dest.writeString(articleCounts);
    }

    public static final Creator<ForumGroup> CREATOR = new Creator<ForumGroup>() {
        public ForumGroup[] newArray(int size) {
            return new ForumGroup[size];
        }

        @Override
        public ForumGroup createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the four readString calls take the values
            // in the order writeToParcel wrote them.
            return new ForumGroup(source.readString(),source.readString(),source.readString(),source.readString());
        }
    };

}
