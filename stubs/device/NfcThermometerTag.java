// Stands in for an NFC thermometer tag (a device, not here): an NFC-A tag with an NDEF message and a page memory.
package device;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Arrays;

/**
 * The tag a run sets up: its UID, the NDEF message it carries and its memory of 4-byte pages. The phone
 * reads it through a real {@link Tag} ({@link #tag()}), whose NfcA and Ndef technologies talk to this
 * object as the NFC service would: READ (0x30, page) answers the 16 bytes from that page on (rolling
 * over at the end of memory, as type 2 tags do); WRITE (0xA2, page, 4 bytes) keeps the bytes in that
 * page and answers the ACK (0x0A); any other command, or a WRITE past the end of memory, is not
 * acknowledged, which the platform reports as an IOException. Hook: set pages with {@link #page}, then
 * hand {@link #tag()} to the phone's NFC adapter.
 */
public final class NfcThermometerTag implements INfcTag {
    private final byte[] uid;
    private final NdefMessage ndef;
    private final byte[] memory;
    private boolean present = true;

    public NfcThermometerTag(byte[] uid, NdefMessage ndef, int pages) {
        this.uid = uid;
        this.ndef = ndef;
        this.memory = new byte[pages * 4];
    }

    /** Writes 4 bytes (shorter is zero-padded) into page n. */
    public NfcThermometerTag page(int n, byte... bytes) {
        Arrays.fill(memory, n * 4, n * 4 + 4, (byte) 0);
        System.arraycopy(bytes, 0, memory, n * 4, Math.min(4, bytes.length));
        return this;
    }

    /** Takes the tag away from the phone: later commands fail as with a lost tag. */
    public void remove() {
        present = false;
    }

    /**
     * The tag as the phone discovers it. Robolectric's shadow of the tag technologies keeps connect()
     * to itself instead of asking the tag's NFC service, so the tag comes already connected over NFC-A,
     * the technology its pages are read with.
     */
    public Tag tag() {
        Bundle a = new Bundle();
        a.putShort(NfcA.EXTRA_SAK, (short) 0);
        a.putByteArray(NfcA.EXTRA_ATQA, new byte[]{0x44, 0x00});
        Tag tag;
        if (ndef == null) tag = new Tag(uid, new int[]{TagTechnology.NFC_A}, new Bundle[]{a}, 1, 1L, this);
        else {
            Bundle n = new Bundle();
            n.putParcelable(Ndef.EXTRA_NDEF_MSG, ndef);
            n.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, memory.length - 16);
            n.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_ONLY);
            n.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
            tag = new Tag(uid, new int[]{TagTechnology.NFC_A, TagTechnology.NDEF}, new Bundle[]{a, n}, 1, 1L, this);
        }
        tag.setConnectedTechnology(TagTechnology.NFC_A);
        return tag;
    }

    @Override public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
        if (!present) return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
        if (data.length == 6 && data[0] == (byte) 0xA2 && (data[1] & 0xFF) < memory.length / 4) {
            page(data[1] & 0xFF, Arrays.copyOfRange(data, 2, 6));
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, new byte[]{0x0A});
        }
        if (data.length != 2 || data[0] != 0x30) return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
        byte[] out = new byte[16];
        int start = (data[1] & 0xFF) * 4;
        for (int i = 0; i < 16; i++) out[i] = memory[(start + i) % memory.length];
        return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, out);
    }

    @Override public int connect(int handle, int technology) { return present ? 0 : -1; }
    @Override public int reconnect(int handle) { return present ? 0 : -1; }
    @Override public int[] getTechList(int handle) { return tag().getTechCodeList(); }
    @Override public boolean isNdef(int handle) { return ndef != null; }
    @Override public boolean isPresent(int handle) { return present; }
    @Override public NdefMessage ndefRead(int handle) { return present ? ndef : null; }
    @Override public int ndefWrite(int handle, NdefMessage msg) { return -1; }
    @Override public int ndefMakeReadOnly(int handle) { return -1; }
    @Override public boolean ndefIsWritable(int handle) { return false; }
    @Override public int formatNdef(int handle, byte[] key) { return -1; }
    @Override public Tag rediscover(int handle) { return present ? tag() : null; }
    @Override public int setTimeout(int technology, int timeout) { return 0; }
    @Override public int getTimeout(int technology) { return 0; }
    @Override public void resetTimeouts() { }
    @Override public boolean canMakeReadOnly(int ndefType) { return false; }
    @Override public int getMaxTransceiveLength(int technology) { return 253; }
    @Override public boolean getExtendedLengthApdusSupported() { return false; }
    @Override public boolean isTagUpToDate(long cookie) { return true; }
    @Override public IBinder asBinder() { return null; }
}
