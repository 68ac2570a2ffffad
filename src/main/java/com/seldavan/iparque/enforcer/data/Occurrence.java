/*
 * Holds one occurrence record. Gson fills its fields from JSON keys through the SerializedName
 * annotations, or code builds it with OccurrenceBuilder. DIFF_CALLBACK lets a RecyclerView list
 * adapter compare old and new occurrences, treating them as the same item by id and as unchanged
 * by equals. equals compares every field, and getResolution turns a missing resolution into an
 * empty string first, so a null resolution and an empty one count as equal.
 */
package com.seldavan.iparque.enforcer.data;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Occurrence {
    /**
     * Each SerializedName value is the JSON key that Gson reads into, and writes from, the field
     * below it.
     */
    @SerializedName("id")
    private int mId;

    @SerializedName("titulo")
    private String mTitle;

    @SerializedName("dataOcorrencia")
    private String mDate;

    @SerializedName("horaOcorrencia")
    private String mTime;

    @SerializedName("descricaoOcorrencia")
    private String mDescription;

    @SerializedName("descricaoResolucao")
    private String mResolution;

    /**
     * Shared comparator for DiffUtil: areItemsTheSame decides whether a row shows the same
     * occurrence, then areContentsTheSame decides whether that row must be redrawn.
     */
    public static final DiffUtil.ItemCallback<Occurrence> DIFF_CALLBACK = new DiffUtil.ItemCallback<Occurrence>() {
        @Override
        public boolean areItemsTheSame(@NonNull Occurrence oldModel, @NonNull Occurrence newModel) {
            return (oldModel.getId() == newModel.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull Occurrence oldModel, @NonNull Occurrence newModel) {
            // Relies on equals comparing all six fields, so an edited title or resolution on the
            // same id triggers a rebind.
            return oldModel.equals(newModel);
        }
    };

    /**
     * Copies the builder's values as they stand, so builder fields left unset give id 0 and null
     * strings.
     */
    private Occurrence(OccurrenceBuilder occurrenceBuilder) {
        mId = occurrenceBuilder.mId;
        mTitle = occurrenceBuilder.mTitle;
        mDate = occurrenceBuilder.mDate;
        mTime = occurrenceBuilder.mTime;
        mDescription = occurrenceBuilder.mDescription;
        mResolution = occurrenceBuilder.mResolution;
    }

    public String getDate() {
        return mDate;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getId() {
        return mId;
    }

    public String getTime() {
        return mTime;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getResolution() {
        // Writes an empty string back into the field on first read, so neither callers nor equals
        // ever receive null here.
        if (mResolution == null) setResolution("");

        return mResolution;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setResolution(String resolution) {
        mResolution = resolution;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String toString() {
        return mTitle;
    }

    @Override
    public boolean equals(Object object) {
        Occurrence other = (Occurrence) object;
        // Title, date, time and description go through Objects.equals because they may be null,
        // while resolution can use equals directly because getResolution never returns null.
        return (getId() == other.getId() &&
                Objects.equals(getTitle(), other.getTitle()) &&
                Objects.equals(getDate(), other.getDate()) &&
                Objects.equals(getTime(), other.getTime()) &&
                Objects.equals(getDescription(), other.getDescription()) &&
                getResolution().equals(other.getResolution()));
    }

    @Override
    public int hashCode() {
        // Uses only the id, which keeps hashCode consistent with equals, since equal occurrences
        // always share an id.
        return getId();
    }

    public static class OccurrenceBuilder {
        private int mId;
        private String mTitle;
        private String mDate;
        private String mTime;
        private String mDescription;
        private String mResolution;

        public OccurrenceBuilder() {
        }

        public Occurrence createOccurrence() {
            return new Occurrence(this);
        }

        public OccurrenceBuilder date(String date) {
            this.mDate = date;
            return this;
        }

        public OccurrenceBuilder description(String description) {
            this.mDescription = description;
            return this;
        }

        public OccurrenceBuilder id(int id) {
            this.mId = id;
            return this;
        }

        public OccurrenceBuilder resolution(String resolution) {
            this.mResolution = resolution;
            return this;
        }

        public OccurrenceBuilder time(String time) {
            this.mTime = time;
            return this;
        }

        public OccurrenceBuilder title(String title) {
            this.mTitle = title;
            return this;
        }
    }
}
