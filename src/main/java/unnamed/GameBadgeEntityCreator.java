/*
 * Writes GameBadgeEntity into a Parcel as a header-framed block of id-tagged fields and reads it
 * back by walking the field headers up to the block's end. Field 1000 carries the version code,
 * and ids 1 to 4 carry the int, the two strings and the Uri.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.internal.game.GameBadgeEntity;

public class GameBadgeEntityCreator implements Parcelable.Creator {
	public GameBadgeEntityCreator() {
	}

	public static void writeGameBadgeEntity(GameBadgeEntity entity,
			Parcel parcel, int flags) {
		int header = ParcelWriter.beginHeader(parcel, 20293);
		ParcelWriter.writeInt(parcel, 1, entity.b);
		ParcelWriter.writeInt(parcel, 1000, entity.a);
		ParcelWriter.writeString(parcel, 2, entity.c, false);
		ParcelWriter.writeString(parcel, 3, entity.d, false);
		ParcelWriter.writeParcelable(parcel, 4, entity.e, flags, false);
		ParcelWriter.finishHeader(parcel, header);
	}

	public GameBadgeEntity readGameBadgeEntity(Parcel parcel) {
		int end = ParcelReader.readHeader(parcel);

		int intValue = 0;
		String firstString = null;
		String secondString = null;
		Uri uri = null;
		int versionCode = 0;
		while (parcel.dataPosition() < end) {
			int fieldHeader = parcel.readInt();
			// Only the low 16 bits select the field; unknown ids are skipped, so a block with
			// extra fields still parses.
			switch (0xFFFF & fieldHeader) {
			case 1:
				intValue = ParcelReader.readInt(parcel, fieldHeader);
				break;
			case 2:
				firstString = ParcelReader.readString(parcel, fieldHeader);
				break;
			case 3:
				secondString = ParcelReader.readString(parcel, fieldHeader);
				break;
			case 4:
				uri = (Uri) ParcelReader.readParcelable(parcel, fieldHeader, Uri.CREATOR);
				break;
			case 1000:
				versionCode = ParcelReader.readInt(parcel, fieldHeader);
				break;
			default:
				ParcelReader.skip(parcel, fieldHeader);
			}
		}
		// A position beyond end means a field read past the block, and this throws instead of
		// returning a partly read entity.
		if (parcel.dataPosition() != end) {
			throw new ParcelReader.ParseException("Overread allowed size end=" + end,
					parcel);
		}
		// Fields absent from the parcel arrive here as 0 or null.
		return new GameBadgeEntity(versionCode, intValue, firstString, secondString, uri);
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return readGameBadgeEntity(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return new GameBadgeEntity[size];
	}
}
