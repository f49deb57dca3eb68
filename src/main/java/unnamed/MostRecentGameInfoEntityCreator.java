/*
 * Serialises MostRecentGameInfoEntity into a Parcel as a header-framed block of id-tagged fields,
 * and createFromParcel parses that block back directly. The parser reads the block end, dispatches
 * each field header on its low 16 bits, skips ids it does not know and checks that reading stopped
 * exactly at the end. Ids 1 to 6 hold two strings, a long and three Uris, and id 1000 holds the
 * version code.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.internal.player.MostRecentGameInfoEntity;

public final class MostRecentGameInfoEntityCreator implements
		Parcelable.Creator {
	public static void writeMostRecentGameInfoEntity(
			MostRecentGameInfoEntity entity, Parcel dest, int flags) {
		// Everything written before finishHeader belongs to this block; the reader uses the
		// block's end to know when to stop.
		int header = ParcelWriter.beginHeader(dest, 20293);
		ParcelWriter.writeString(dest, 1, entity.b, false);
		ParcelWriter.writeInt(dest, 1000, entity.a);
		ParcelWriter.writeString(dest, 2, entity.c, false);
		ParcelWriter.writeLong(dest, 3, entity.d);
		ParcelWriter.writeParcelable(dest, 4, entity.e, flags, false);
		ParcelWriter.writeParcelable(dest, 5, entity.f, flags, false);
		ParcelWriter.writeParcelable(dest, 6, entity.g, flags, false);
		ParcelWriter.finishHeader(dest, header);
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = ParcelReader.readHeader(parcel);
		int versionCode = 0;
		String firstString = null;
		String secondString = null;
		long longValue = 0L;
		// The three Uri fields start null and stay null when their ids are missing from the
		// parcel.
		Uri firstUri = null;
		Uri secondUri = null;
		Uri thirdUri = null;

		while (parcel.dataPosition() < end) {
			int fieldHeader = parcel.readInt();

			switch (65535 & fieldHeader) {
			case 1:
				firstString = ParcelReader.readString(parcel, fieldHeader);
				break;
			case 2:
				secondString = ParcelReader.readString(parcel, fieldHeader);
				break;
			case 3:
				longValue = ParcelReader.readLong(parcel, fieldHeader);
				break;
			case 4:
				firstUri = (Uri) ParcelReader.readParcelable(parcel, fieldHeader, Uri.CREATOR);
				break;
			case 5:
				secondUri = (Uri) ParcelReader.readParcelable(parcel, fieldHeader, Uri.CREATOR);
				break;
			case 6:
				thirdUri = (Uri) ParcelReader.readParcelable(parcel, fieldHeader, Uri.CREATOR);
				break;
			case 1000:
				versionCode = ParcelReader.readInt(parcel, fieldHeader);
				break;
			default:
				ParcelReader.skip(parcel, fieldHeader);
			}
		}

		if (parcel.dataPosition() != end) {
			throw new ParcelReader.ParseException(
					(new StringBuilder("Overread allowed size end=")).append(
							end).toString(), parcel);
		} else {
			return new MostRecentGameInfoEntity(versionCode,
					firstString, secondString, longValue, firstUri,
					secondUri, thirdUri);
		}
	}

	@Override
	public final Object[] newArray(int size) {
		// Returns an array of the entity type whose slots are all null.
		return new MostRecentGameInfoEntity[size];
	}
}
