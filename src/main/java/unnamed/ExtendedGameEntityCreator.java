/*
 * Converts ExtendedGameEntity to and from a Parcel as a block of id-tagged fields. The writer
 * opens a header, writes each entity field under its own id and then closes the header. The reader
 * takes the block's end from the header and loops over field headers until it reaches that end.
 * Ids missing from the parcel keep their defaults, unknown ids are skipped, and a read that ends
 * past the block raises a ParseException.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.GameEntity;
import com.google.android.gms.games.internal.game.ExtendedGameEntity;
import com.google.android.gms.games.internal.game.GameBadgeEntity;
import com.google.android.gms.games.snapshot.SnapshotMetadataEntity;

import java.util.ArrayList;

public class ExtendedGameEntityCreator implements Parcelable.Creator {
	public ExtendedGameEntityCreator() {
	}

	public static void writeExtendedGameEntity(ExtendedGameEntity entity,
			Parcel dest, int flags) {
		// The value returned by beginHeader is handed back to finishHeader, so every field write
		// must sit between these two calls.
		int header = ParcelWriter.beginHeader(dest, 20293);
		ParcelWriter.writeParcelable(dest, 1, entity.b, flags, false);
		// The version code goes under id 1000; the reader picks fields by id, so writing it second
		// does not matter.
		ParcelWriter.writeInt(dest, 1000, entity.a);
		ParcelWriter.writeInt(dest, 2, entity.c);
		ParcelWriter.writeBoolean(dest, 3, entity.d);
		ParcelWriter.writeInt(dest, 4, entity.e);
		ParcelWriter.writeLong(dest, 5, entity.f);
		ParcelWriter.writeLong(dest, 6, entity.g);
		ParcelWriter.writeString(dest, 7, entity.h, false);
		ParcelWriter.writeLong(dest, 8, entity.i);
		ParcelWriter.writeString(dest, 9, entity.j, false);
		ParcelWriter.writeTypedList(dest, 10, entity.b(), false);
		ParcelWriter.writeParcelable(dest, 11, entity.k, flags, false);
		ParcelWriter.finishHeader(dest, header);
	}

	public ExtendedGameEntity readExtendedGameEntity(Parcel parcel) {
		// end is the position where this block stops; the loop below reads until dataPosition
		// reaches it.
		int end = ParcelReader.readHeader(parcel);
		int versionCode = 0;
		GameEntity game = null;
		int firstInt = 0;
		boolean flag = false;
		int secondInt = 0;
		long firstLong = 0L;
		long secondLong = 0L;
		long thirdLong = 0L;
		String firstString = null;
		String secondString = null;
		ArrayList<GameBadgeEntity> badges = null;
		SnapshotMetadataEntity snapshotMetadata = null;

		while (parcel.dataPosition() < end) {
			int fieldHeader = parcel.readInt();

			// The low 16 bits of each header pick the field, so a header whose low bits are 11
			// goes to the snapshot metadata; the whole header is still passed to the reader call.
			switch (65535 & fieldHeader) {
			case 1:
				game = (GameEntity) ParcelReader.readParcelable(parcel, fieldHeader,
						GameEntity.CREATOR);
				break;
			case 2:
				firstInt = ParcelReader.readInt(parcel, fieldHeader);
				break;
			case 3:
				flag = ParcelReader.readBoolean(parcel, fieldHeader);
				break;
			case 4:
				secondInt = ParcelReader.readInt(parcel, fieldHeader);
				break;
			case 5:
				firstLong = ParcelReader.readLong(parcel, fieldHeader);
				break;
			case 6:
				secondLong = ParcelReader.readLong(parcel, fieldHeader);
				break;
			case 7:
				firstString = ParcelReader.readString(parcel, fieldHeader);
				break;
			case 8:
				thirdLong = ParcelReader.readLong(parcel, fieldHeader);
				break;
			case 9:
				secondString = ParcelReader.readString(parcel, fieldHeader);
				break;
			case 10:
				badges = ParcelReader.readTypedList(parcel, fieldHeader,
						GameBadgeEntity.CREATOR);
				break;
			case 11:
				snapshotMetadata = (SnapshotMetadataEntity) ParcelReader
						.readParcelable(parcel, fieldHeader, SnapshotMetadataEntity.CREATOR);
				break;
			case 1000:
				versionCode = ParcelReader.readInt(parcel, fieldHeader);
				break;
			default:
				ParcelReader.skip(parcel, fieldHeader);
			}
		}

		// Equality is required: a position past end means the last field read ran beyond the
		// block.
		if (parcel.dataPosition() != end) {
			throw new ParcelReader.ParseException(
					(new StringBuilder("Overread allowed size end=")).append(
							end).toString(), parcel);
		} else {
			return new ExtendedGameEntity(versionCode,
					game, firstInt, flag, secondInt,
					firstLong, secondLong, firstString, thirdLong,
					secondString, badges,
					snapshotMetadata);
		}
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return this.readExtendedGameEntity(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return new ExtendedGameEntity[size];
	}
}
