/*
 * Reads and writes ZInvitationCluster as a header-framed Parcel block that holds the invitation
 * list under id 1 and the version code under id 1000. createFromParcel delegates to the static
 * reader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.internal.multiplayer.ZInvitationCluster;
import com.google.android.gms.games.multiplayer.InvitationEntity;

import java.util.ArrayList;

public final class ZInvitationClusterCreator implements
		Parcelable.Creator {
	public ZInvitationClusterCreator() {
	}

	public static ZInvitationCluster readZInvitationCluster(Parcel parcel) {
		int end = ParcelReader.readHeader(parcel);

		int versionCode = 0;
		ArrayList<InvitationEntity> invitations = null;
		while (parcel.dataPosition() < end) {
			int fieldHeader = parcel
					.readInt();
			// The low 16 bits pick the field; other ids are skipped, and a missing list stays
			// null.
			switch (0xFFFF & fieldHeader) {
			case 1:
				invitations = ParcelReader
						.readTypedList(parcel,
								fieldHeader,
								InvitationEntity.CREATOR);

				break;
			case 1000:
				versionCode = ParcelReader
						.readInt(parcel,
								fieldHeader);

				break;
			default:
				ParcelReader.skip(parcel,
						fieldHeader);

			}
		}
		// Stopping anywhere but end means a field overran the block.
		if (parcel.dataPosition() != end) {
			throw new ParcelReader.ParseException("Overread allowed size end=" + end, parcel);
		}
		return new ZInvitationCluster(
				versionCode,
				invitations);
	}

	public static void writeZInvitationCluster(ZInvitationCluster source,
			Parcel dest) {
		int header = ParcelWriter
				.beginHeader(dest, 20293);

		// The invitations are copied into a new ArrayList before writing, and no parcel flags are
		// passed along.
		ParcelWriter.writeTypedList(dest, 1, new ArrayList(source.b), false);

		ParcelWriter.writeInt(dest, 1000, source.a);

		ParcelWriter.finishHeader(dest,
				header);
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		return readZInvitationCluster(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ZInvitationCluster[size];
	}
}
