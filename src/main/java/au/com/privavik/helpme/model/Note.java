package au.com.privavik.helpme.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Comparator;
import java.util.UUID;

/**
 * Details of a car noted by the user, kept in NoteList.json. The blank numbers stay null.
 */
public class Note implements Serializable {
    public long noteId;
    public String carNumberPlate;
    public CarBrand carBrand;
    public Colour colour;
    public CarType carType;
    public Integer numberOfPeople;
    public Integer numberOfMale;
    public Integer numberOfFemale;
    public Calendar updateTimestamp;

    /**
     * Every new note gets its own random id, which NoteList uses to tell notes apart.
     */
    public Note() {
        noteId = UUID.randomUUID().getMostSignificantBits();
    }

    public void setUpdateTimestamp() {
        updateTimestamp = Calendar.getInstance();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Note && ((Note) o).noteId == noteId;
    }

    @Override
    public int hashCode() {
        return (int) (noteId ^ (noteId >>> 32));
    }

    /**
     * The spinner lists these in declaration order.
     */
    public enum CarBrand {
        TOYOTA, MAZDA, HYUNDAI, FORD, MITSUBISHI, KIA, HOLDEN, VOLKSWAGEN, NISSAN, SUBARU, HONDA,
        ISUZU, MERCEDES_BENZ, BMW, AUDI, SUZUKI, TESLA, OTHER
    }

    public enum Colour {
        BLACK, RED, YELLOW, GREY, CYAN, BLUE, WHITE, GREEN, ORANGE, BROWN
    }

    public enum CarType {
        UTE, SEDAN, SUV, TRUCK, HATCH, CLASSIC
    }

    /**
     * Latest update first; a note never saved goes last.
     */
    public static class ComparatorByUpdateTimestampLateFirst implements Comparator<Note> {
        @Override
        public int compare(Note lhs, Note rhs) {
            if (lhs.updateTimestamp == null || rhs.updateTimestamp == null) {
                return (lhs.updateTimestamp == null ? 1 : 0) - (rhs.updateTimestamp == null ? 1 : 0);
            }
            return rhs.updateTimestamp.compareTo(lhs.updateTimestamp);
        }
    }
}
