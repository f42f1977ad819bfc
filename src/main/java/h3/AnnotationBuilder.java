/*
 * Holds one kind number and one untyped value, and implements many unrelated callback, reader and
 * table interfaces over that pair. Most methods cast value to the one type they need, so which of
 * them work depends on the constructor that set value, and a mismatched call fails with
 * ClassCastException. The boolean-matrix constructor fills value with one BitArray per row, and
 * the table methods (size, getColumnCount, cellCount, block, getCell, evaluate, appendTo,
 * isEqualAt) read it by row index and bit position. The stream constructor wraps the stream in a
 * PdfReaderBase, and the read methods all share that one reader. The remaining methods forward
 * value to a binder call, a database update, an overlay, a logger, a cipher provider or a bundle
 * target.
 */
package h3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.SparseArray;

import b9.ConfigParcel;
import b9.Holder;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.common.api.Status;

import app.render.BitArray;
import app.render.BoolVector;
import app.render.BooleanNode;
import app.render.MapContext;
import app.render.ColumnSet;
import app.render.Formattable;
import app.render.FormulaTextBuilder;
import app.render.ScriptCursor;
import app.render.ValueSequence;

import g8.AppMeasurementSdk;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import app.ads.di.BundleSink;
import app.ads.di.BundleTarget;
import app.ads.di.ByteExpr;
import app.ads.di.CipherFactory;
import app.ads.di.CipherProvider;
import app.ads.di.CipherState;
import app.ads.di.ClientCore;
import app.ads.di.DatabaseUpdater;
import app.ads.di.DetailsSink;
import app.ads.di.ElementTarget;
import app.ads.di.ErrorListener;
import app.ads.di.ForwardNodeIterator;
import app.ads.di.OverlayHolder;
import app.ads.di.OverlayHost;
import app.ads.di.ReadSource;
import app.ads.di.SinkBuilder;
import app.ads.di.Tick;

import app.io.AbstractByteStream;
import app.io.PdfReaderBase;

import a3.ImageCodecs;

import app.util.StringUtils;

import r9.RecorderFactory;
import r9.Schema;
import r9.SchemaHolder;
import r9.StreamRecorder;

import s9.FilterListener;
import s9.FilterSpec;
import s9.Paint2;
import s9.ResultCallback;

import v2.FileSet;

import a9.ParcelTransactor;

import e9.Logger;

import ba.ResultHandler;

import t1.Digest;

import d9.Channels;
import d9.RequestImpl;
import d9.StubImpl;

import p9.Codes;
import p9.Stub;

import z8.Channel;

public final class AnnotationBuilder implements ColumnSet,
        ParcelTransactor, ByteExpr, DetailsSink, ErrorListener, ReadSource, OverlayHost,
        CipherFactory, BundleSink, RecorderFactory, ResultCallback{

    /** 区分用途的类型编号 */
    public final int kind;
    /** 字段数据存储 */
    public Object value;

    /**
     * Kind 6 starts with an empty SparseArray and kind 5 with null, which getOrCreateList later
     * replaces. Every other kind tries to build an MD5 Digest; if that constructor throws, the
     * exception is dropped and value stays null.
     */
    public AnnotationBuilder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                this.value = new SparseArray();
                break;
            case 5:
                this.value = null;
                break;
            default:
                try {
                    this.value = new Digest("MD5", 1);
                } catch (Exception unused) {
                }
                break;
        }
    }

    /**
     * Builds kind 2 from a boolean matrix. Each non-null row becomes one BitArray at the same
     * index, null rows stay null, and rows may differ in length.
     */
    public AnnotationBuilder(boolean[][] valueArr) {
        this.kind = 2;
        this.value = new BitArray[valueArr.length];
        for (int index = 0; index < valueArr.length; index++) {
            boolean[] row = valueArr[index];
            if (row != null) {
                BitArray bits;
                if (row.length > 32) {
                    // 超过 32 位时按 32 位一组打包，低位在前
                    BitArray.IntArrayBits packed = new BitArray.IntArrayBits(row.length);
                    bits = packed;
                    int pos = 0;
                    // Fills each complete 32-bit word, with entry k of the word going to bit k
                    // (mask 1, 2, 4, ...). Because pos carries across words, word w holds entries
                    // w*32 to w*32+31.
                    for (int word = 0; word < packed.length / 32; word++) {
                        int wordBits = 0;
                        int mask = 1;
                        for (int bit = 0; bit < 32; bit++) {
                            if (row[pos++]) {
                                wordBits |= mask;
                            }
                            mask <<= 1;
                        }
                        packed.words[word] = wordBits;
                    }
                    // The remaining packed.length % 32 entries go into one more word at index
                    // packed.length / 32. Example with packed.length 40: the first loop packs
                    // entries 0 to 31 into words[0], leaving 8, so entries 32 to 39 become bits 0
                    // to 7 of words[1].
                    if (packed.length % 32 != 0) {
                        int wordBits = 0;
                        int mask = 1;
                        for (int bit = 0; bit < packed.length % 32; bit++) {
                            if (row[pos++]) {
                                wordBits |= mask;
                            }
                            mask <<= 1;
                        }
                        packed.words[packed.length / 32] = wordBits;
                    }
                } else {
                    // Rows of up to 32 entries keep their booleans in SmallBits, sized to the row
                    // length.
                    bits = new BitArray.SmallBits(row, row.length);
                }
                ((BitArray[]) this.value)[index] = bits;
            }
        }
    }

    /**
     * Stores kind and value as given. This has the same effect as the (int, Object) constructor
     * below, with the arguments in the other order.
     */
    public AnnotationBuilder(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    public AnnotationBuilder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Kind 16: deliverResult and onError(String) hand their results and failures to this FileSet.
     */
    public AnnotationBuilder(FileSet fileSet) {
        this.kind = 16;
        this.value = fileSet;
    }

    /**
     * Kind 1: the stream is wrapped once here, and every read method below goes through this same
     * PdfReaderBase.
     */
    public AnnotationBuilder(AbstractByteStream stream) {
        this.kind = 1;
        this.value = new PdfReaderBase(stream);
    }

    /**
     * Kind 10 ignores its argument and stores a fixed text, which onError(Throwable) passes to the
     * logger as the message. deliverResult does nothing for this kind.
     */
    public AnnotationBuilder(Object ignored) {
        this.kind = 10;
        this.value = "ActiveViewListener.callActiveViewJs";
    }

    /**
     * 记录异常
     */
    @Override
    public final void onError(Throwable error) {
        // Requires value to be a String, as the kind 10 constructor sets it; the error itself is
        // passed on unchanged.
        AppMeasurementSdk.instance.logger.error((String) this.value, error);
    }

    @Override
    public final void transact(Channel.Request request, ResultHandler resultHandler) {
        try {
            Holder holder = (RequestImpl) request;
            Channel api = Channels.API;
            Stub stub = (StubImpl) holder.getBinder();
            Parcelable config = (ConfigParcel) this.value;
            // Builds the request parcel by hand. The binder's interface token comes first, then a
            // presence flag: 0 when there is no ConfigParcel, or 1 followed by its fields, so the
            // receiver can tell a null config from an empty one.
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(stub.descriptor);
            int code = Codes.code;
            if (config == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                config.writeToParcel(parcel, 0);
            }
            try {
                // Code 1 with a null reply parcel and flag 1 (IBinder.FLAG_ONEWAY) sends the call
                // without waiting for an answer. The finally block recycles the parcel whether or
                // not transact throws, and the handler gets its null result only after a
                // successful send.
                stub.remote.transact(1, parcel, null, 1);
            } finally {
                parcel.recycle();
            }
            resultHandler.setResult(null);
        } catch (Throwable thrown) {
            // Any failure, a checked RemoteException included, is rethrown unchanged through
            // sneakyThrow rather than being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object updateDatabase(Object database) {
        // Value must be the Tick to apply. The result is always null, so the only effect is the
        // update on the database.
        DatabaseUpdater.update((SQLiteDatabase) database, (Tick) this.value);
        return null;
    }

    @Override
    public final int size() {
        // kind 2 counts the rows of the BitArray array; every other kind treats value as a
        // chart series (MapContext) and counts its points.
        switch(this.kind) {
            case 2:
                return ((BitArray[])this.value).length;
            default:
                return ((MapContext)this.value).getPoints().size();
        }
    }

    /**
     * 显示广告覆盖层
     */
    @Override
    public final void showOverlay(boolean flag, Context context, ForwardNodeIterator iterator) {
        try {
            Paint2 paint = AppMeasurementSdk.instance.paint;
            // Shows the overlay described by the AdOverlayInfoParcel in the OverlayHolder. Any
            // exception, including a wrong value type, is swallowed, so a failure never reaches
            // the caller.
            Paint2.show(context, (AdOverlayInfoParcel)((OverlayHolder)this.value).get(), true);
        } catch (Exception e) {

        }
    }

    @Override
    public final void deliverResult(Object result) {
        // Kind 10 drops every result. Any other kind expects value to be a FileSet and result to
        // be a FilterSpec, which goes to the FileSet's sink as a FilterListener. A RemoteException
        // from that call is logged through the FileSet's logger instead of being thrown, while
        // other exceptions still propagate.
        switch(this.kind) {
            case 10:
                return;
            default:
                FilterSpec spec = (FilterSpec) result;

                FileSet fileSet = (FileSet) this.value;

                try {
                    ((FilterListener) fileSet.sink).deliver(spec);
                } catch (RemoteException e) {
                    ((Logger) fileSet.logger).error("RemoteException when sending token result.", e);
                }

        }
    }

    public final AbstractByteStream getListener() {
        // Returns the stream passed to the kind 1 constructor, taken back out of its PdfReaderBase
        // wrapper.
        return ((PdfReaderBase)this.value).stream;
    }

    @Override
    public final Object createRecorder() {
        // Reads the shared schema, passes it to StringUtils.validate before use, and builds a
        // fresh StreamRecorder on each call.
        Schema schema = SchemaHolder.schema;
        StringUtils.validate(schema);
        return new StreamRecorder(schema);
    }

    @Override
    public final int getColumnCount() {
        // Finds the widest row length over all BitArray rows, skipping null rows. Starting at 0
        // means an empty matrix, or one holding only null rows, reports 0 columns. Example: rows
        // of 3, null and 40 entries give 40.
        int max = 0;
        BitArray[] arrays = (BitArray[])this.value;

        for (BitArray bits : arrays) {
            if (bits != null && bits.size() > max) {
                max = bits.size();
            }
        }

        return max;
    }

    @Override
    public final int cellCount(int index) {
        // Gives the length of one row, counting a null row as 0 instead of throwing; an index
        // outside the row array still throws.
        return ((BitArray[])this.value)[index] == null ? 0 : ((BitArray[])this.value)[index].size();
    }

    /** 混合状态字，并按小端序写出 64 个状态字 */
    @Override
    public final void encodeState(byte[] input, byte[] output) {
        // Output must hold at least 256 bytes, since 64 words of 4 bytes each are written. A
        // shorter array throws partway through the writes, after the state registers have already
        // been changed.
        CipherState state = (CipherState) this.value;
        int reg0 = state.reg0;
        int word45 = state.word45;
        // Order matters here: reg1 and reg2 use the old reg0. reg0 is replaced by reg0 ^ word45
        // only further down, so moving that update earlier would change every register derived
        // from it.
        int reg1 = ~word45 & reg0;
        state.reg1 = reg1;
        int reg2 = ~reg1 & reg0;
        state.reg2 = reg2;
        int reg3 = state.reg3;
        int word53 = state.word53;
        int reg4 = state.reg4 ^ reg1;
        state.reg4 = reg4;
        // The nested assignment sets reg5 first and then XORs it into reg6. The local copy of reg6
        // is reused below when word4 is computed.
        int reg6 = state.reg6 = (state.reg5 = (reg3 | reg2) & ~word53 ^ reg4) ^ state.reg6;
        int t0 = state.reg7 ^ reg4;
        int word7 = state.word7;
        int reg7 = state.reg7 = t0 & word7 ^ state.reg8;
        int reg8 = (reg1 ^ reg3) & word53 ^ state.reg9;
        state.reg8 = reg8;
        int reg10 = state.reg10;
        int word22 = state.word22 = reg7 ^ (reg8 ^ word7 & reg8 | reg10) ^ state.word22;
        int t1 = reg3 | reg1;
        int t2 = ~(reg0 ^ t1 ^ state.reg11) & word7 ^ state.reg12;
        int t3 = ~reg3;
        int t4 = ~(word45 ^ reg1 & t3) & word53;
        int t5 = ~(state.reg13 ^ t1) & word53;
        // t6 is computed from the old reg16 before reg16 is overwritten three lines down, and
        // reg14 is updated inside the same expression.
        int t6 = (state.reg14 = ~reg0 & state.reg14 ^ state.reg15) ^ state.reg16 ^ state.reg17;
        int reg18 = state.reg18;
        int reg19 = state.reg19;
        int word62 = (state.reg16 = reg19 ^ (reg18 | t6)) ^ state.word62;
        state.word62 = word62;
        int word52 = t6 & reg18 ^ reg19 ^ state.word52;
        state.word52 = word52;
        int newReg0 = reg0 ^ word45;
        state.reg0 = newReg0;
        int t7 = ((state.reg17 = (reg3 | newReg0) ^ newReg0) ^ t5) & word7;
        int word4 = (state.reg20 = reg6 ^ (reg10 | reg2 ^ (state.reg20 ^ newReg0) & word53 & word7)) ^ state.word4;
        state.word4 = word4;
        int newReg3 = reg3 ^ newReg0;
        state.reg3 = newReg3;
        int word2 = ~((state.reg22 = (state.reg12 = ~(t4 ^ (reg1 ^ newReg0 & t3)) & word7 ^ (state.reg21 ^= newReg3)) ^ state.reg22) ^ state.word2);
        state.word2 = word2;
        int word16 = (state.reg11 = (state.reg9 = (state.reg23 = (newReg0 ^ state.reg23) & word53 ^ newReg3) ^ t7) ^ t2 & ~reg10) ^ state.word16;
        state.word16 = word16;
        // The mixing above changes only word2, word4, word16, word22, word52 and word62 among the
        // output words. word7, word45 and word53 feed the mixing and are written unchanged, and
        // every other word is copied from the state as it stands.
        int word0 = state.word0;
        // Each word n is written little-endian at output[4 * n]; for example, 0x12345678 becomes
        // the bytes 0x78, 0x56, 0x34, 0x12. The top byte uses an arithmetic shift, which yields
        // the same byte after the cast.
        output[0] = (byte) (word0 & 0xff);
        output[1] = (byte) (word0 >>> 8 & 0xff);
        output[2] = (byte) (word0 >>> 16 & 0xff);
        output[3] = (byte) (word0 >> 24);
        int word1 = state.word1;
        output[4] = (byte) (word1 & 0xff);
        output[5] = (byte) (word1 >>> 8 & 0xff);
        output[6] = (byte) (word1 >>> 16 & 0xff);
        output[7] = (byte) (word1 >> 24);
        output[8] = (byte) (word2 & 0xff);
        output[9] = (byte) (word2 >>> 8 & 0xff);
        output[10] = (byte) (word2 >>> 16 & 0xff);
        output[11] = (byte) (word2 >> 24);
        int word3 = state.word3;
        output[12] = (byte) (word3 & 0xff);
        output[13] = (byte) (word3 >>> 8 & 0xff);
        output[14] = (byte) (word3 >>> 16 & 0xff);
        output[15] = (byte) (word3 >> 24);
        output[16] = (byte) (word4 & 0xff);
        output[17] = (byte) (word4 >>> 8 & 0xff);
        output[18] = (byte) (word4 >>> 16 & 0xff);
        output[19] = (byte) (word4 >> 24);
        int word5 = state.word5;
        output[20] = (byte) (word5 & 0xff);
        output[21] = (byte) (word5 >>> 8 & 0xff);
        output[22] = (byte) (word5 >>> 16 & 0xff);
        output[23] = (byte) (word5 >> 24);
        int word6 = state.word6;
        output[24] = (byte) (word6 & 0xff);
        output[25] = (byte) (word6 >>> 8 & 0xff);
        output[26] = (byte) (word6 >>> 16 & 0xff);
        output[27] = (byte) (word6 >> 24);
        output[28] = (byte) (word7 & 0xff);
        output[29] = (byte) (word7 >>> 8 & 0xff);
        output[30] = (byte) (word7 >>> 16 & 0xff);
        output[31] = (byte) (word7 >> 24);
        int word8 = state.word8;
        output[32] = (byte) (word8 & 0xff);
        output[33] = (byte) (word8 >>> 8 & 0xff);
        output[34] = (byte) (word8 >>> 16 & 0xff);
        output[35] = (byte) (word8 >> 24);
        int word9 = state.word9;
        output[36] = (byte) (word9 & 0xff);
        output[37] = (byte) (word9 >>> 8 & 0xff);
        output[38] = (byte) (word9 >>> 16 & 0xff);
        output[39] = (byte) (word9 >> 24);
        int word10 = state.word10;
        output[40] = (byte) (word10 & 0xff);
        output[41] = (byte) (word10 >>> 8 & 0xff);
        output[42] = (byte) (word10 >>> 16 & 0xff);
        output[43] = (byte) (word10 >> 24);
        int word11 = state.word11;
        output[44] = (byte) (word11 & 0xff);
        output[45] = (byte) (word11 >>> 8 & 0xff);
        output[46] = (byte) (word11 >>> 16 & 0xff);
        output[47] = (byte) (word11 >> 24);
        int word12 = state.word12;
        output[48] = (byte) (word12 & 0xff);
        output[49] = (byte) (word12 >>> 8 & 0xff);
        output[50] = (byte) (word12 >>> 16 & 0xff);
        output[51] = (byte) (word12 >> 24);
        int word13 = state.word13;
        output[52] = (byte) (word13 & 0xff);
        output[53] = (byte) (word13 >>> 8 & 0xff);
        output[54] = (byte) (word13 >>> 16 & 0xff);
        output[55] = (byte) (word13 >> 24);
        int word14 = state.word14;
        output[56] = (byte) (word14 & 0xff);
        output[57] = (byte) (word14 >>> 8 & 0xff);
        output[58] = (byte) (word14 >>> 16 & 0xff);
        output[59] = (byte) (word14 >> 24);
        int word15 = state.word15;
        output[60] = (byte) (word15 & 0xff);
        output[61] = (byte) (word15 >>> 8 & 0xff);
        output[62] = (byte) (word15 >>> 16 & 0xff);
        output[63] = (byte) (word15 >> 24);
        output[64] = (byte) (word16 & 0xff);
        output[65] = (byte) (word16 >>> 8 & 0xff);
        output[66] = (byte) (word16 >>> 16 & 0xff);
        output[67] = (byte) (word16 >> 24);
        int word17 = state.word17;
        output[68] = (byte) (word17 & 0xff);
        output[69] = (byte) (word17 >>> 8 & 0xff);
        output[70] = (byte) (word17 >>> 16 & 0xff);
        output[71] = (byte) (word17 >> 24);
        int word18 = state.word18;
        output[72] = (byte) (word18 & 0xff);
        output[73] = (byte) (word18 >>> 8 & 0xff);
        output[74] = (byte) (word18 >>> 16 & 0xff);
        output[75] = (byte) (word18 >> 24);
        int word19 = state.word19;
        output[76] = (byte) (word19 & 0xff);
        output[77] = (byte) (word19 >>> 8 & 0xff);
        output[78] = (byte) (word19 >>> 16 & 0xff);
        output[79] = (byte) (word19 >> 24);
        int word20 = state.word20;
        output[80] = (byte) (word20 & 0xff);
        output[81] = (byte) (word20 >>> 8 & 0xff);
        output[82] = (byte) (word20 >>> 16 & 0xff);
        output[83] = (byte) (word20 >> 24);
        int word21 = state.word21;
        output[84] = (byte) (word21 & 0xff);
        output[85] = (byte) (word21 >>> 8 & 0xff);
        output[86] = (byte) (word21 >>> 16 & 0xff);
        output[87] = (byte) (word21 >> 24);
        output[88] = (byte) (word22 & 0xff);
        output[89] = (byte) (word22 >>> 8 & 0xff);
        output[90] = (byte) (word22 >>> 16 & 0xff);
        output[91] = (byte) (word22 >> 24);
        int word23 = state.word23;
        output[92] = (byte) (word23 & 0xff);
        output[93] = (byte) (word23 >>> 8 & 0xff);
        output[94] = (byte) (word23 >>> 16 & 0xff);
        output[95] = (byte) (word23 >> 24);
        int word24 = state.word24;
        output[96] = (byte) (word24 & 0xff);
        output[97] = (byte) (word24 >>> 8 & 0xff);
        output[98] = (byte) (word24 >>> 16 & 0xff);
        output[99] = (byte) (word24 >> 24);
        int word25 = state.word25;
        output[100] = (byte) (word25 & 0xff);
        output[101] = (byte) (word25 >>> 8 & 0xff);
        output[102] = (byte) (word25 >>> 16 & 0xff);
        output[103] = (byte) (word25 >> 24);
        int word26 = state.word26;
        output[104] = (byte) (word26 & 0xff);
        output[105] = (byte) (word26 >>> 8 & 0xff);
        output[106] = (byte) (word26 >>> 16 & 0xff);
        output[107] = (byte) (word26 >> 24);
        int word27 = state.word27;
        output[108] = (byte) (word27 & 0xff);
        output[109] = (byte) (word27 >>> 8 & 0xff);
        output[110] = (byte) (word27 >>> 16 & 0xff);
        output[111] = (byte) (word27 >> 24);
        int word28 = state.word28;
        output[112] = (byte) (word28 & 0xff);
        output[113] = (byte) (word28 >>> 8 & 0xff);
        output[114] = (byte) (word28 >>> 16 & 0xff);
        output[115] = (byte) (word28 >> 24);
        int word29 = state.word29;
        output[116] = (byte) (word29 & 0xff);
        output[117] = (byte) (word29 >>> 8 & 0xff);
        output[118] = (byte) (word29 >>> 16 & 0xff);
        output[119] = (byte) (word29 >> 24);
        int word30 = state.word30;
        output[120] = (byte) (word30 & 0xff);
        output[121] = (byte) (word30 >>> 8 & 0xff);
        output[122] = (byte) (word30 >>> 16 & 0xff);
        output[123] = (byte) (word30 >> 24);
        int word31 = state.word31;
        output[124] = (byte) (word31 & 0xff);
        output[125] = (byte) (word31 >>> 8 & 0xff);
        output[126] = (byte) (word31 >>> 16 & 0xff);
        output[127] = (byte) (word31 >> 24);
        int word32 = state.word32;
        output[128] = (byte) (word32 & 0xff);
        output[129] = (byte) (word32 >>> 8 & 0xff);
        output[130] = (byte) (word32 >>> 16 & 0xff);
        output[131] = (byte) (word32 >> 24);
        int word33 = state.word33;
        output[132] = (byte) (word33 & 0xff);
        output[133] = (byte) (word33 >>> 8 & 0xff);
        output[134] = (byte) (word33 >>> 16 & 0xff);
        output[135] = (byte) (word33 >> 24);
        int word34 = state.word34;
        output[136] = (byte) (word34 & 0xff);
        output[137] = (byte) (word34 >>> 8 & 0xff);
        output[138] = (byte) (word34 >>> 16 & 0xff);
        output[139] = (byte) (word34 >> 24);
        int word35 = state.word35;
        output[140] = (byte) (word35 & 0xff);
        output[141] = (byte) (word35 >>> 8 & 0xff);
        output[142] = (byte) (word35 >>> 16 & 0xff);
        output[143] = (byte) (word35 >> 24);
        int word36 = state.word36;
        output[144] = (byte) (word36 & 0xff);
        output[145] = (byte) (word36 >>> 8 & 0xff);
        output[146] = (byte) (word36 >>> 16 & 0xff);
        output[147] = (byte) (word36 >> 24);
        int word37 = state.word37;
        output[148] = (byte) (word37 & 0xff);
        output[149] = (byte) (word37 >>> 8 & 0xff);
        output[150] = (byte) (word37 >>> 16 & 0xff);
        output[151] = (byte) (word37 >> 24);
        int word38 = state.word38;
        output[152] = (byte) (word38 & 0xff);
        output[153] = (byte) (word38 >>> 8 & 0xff);
        output[154] = (byte) (word38 >>> 16 & 0xff);
        output[155] = (byte) (word38 >> 24);
        int word39 = state.word39;
        output[156] = (byte) (word39 & 0xff);
        output[157] = (byte) (word39 >>> 8 & 0xff);
        output[158] = (byte) (word39 >>> 16 & 0xff);
        output[159] = (byte) (word39 >> 24);
        int word40 = state.word40;
        output[160] = (byte) (word40 & 0xff);
        output[161] = (byte) (word40 >>> 8 & 0xff);
        output[162] = (byte) (word40 >>> 16 & 0xff);
        output[163] = (byte) (word40 >> 24);
        int word41 = state.word41;
        output[164] = (byte) (word41 & 0xff);
        output[165] = (byte) (word41 >>> 8 & 0xff);
        output[166] = (byte) (word41 >>> 16 & 0xff);
        output[167] = (byte) (word41 >> 24);
        int word42 = state.word42;
        output[168] = (byte) (word42 & 0xff);
        output[169] = (byte) (word42 >>> 8 & 0xff);
        output[170] = (byte) (word42 >>> 16 & 0xff);
        output[171] = (byte) (word42 >> 24);
        int word43 = state.word43;
        output[172] = (byte) (word43 & 0xff);
        output[173] = (byte) (word43 >>> 8 & 0xff);
        output[174] = (byte) (word43 >>> 16 & 0xff);
        output[175] = (byte) (word43 >> 24);
        int word44 = state.word44;
        output[176] = (byte) (word44 & 0xff);
        output[177] = (byte) (word44 >>> 8 & 0xff);
        output[178] = (byte) (word44 >>> 16 & 0xff);
        output[179] = (byte) (word44 >> 24);
        output[180] = (byte) (word45 & 0xff);
        output[181] = (byte) (word45 >>> 8 & 0xff);
        output[182] = (byte) (word45 >>> 16 & 0xff);
        output[183] = (byte) (word45 >> 24);
        int word46 = state.word46;
        output[184] = (byte) (word46 & 0xff);
        output[185] = (byte) (word46 >>> 8 & 0xff);
        output[186] = (byte) (word46 >>> 16 & 0xff);
        output[187] = (byte) (word46 >> 24);
        int word47 = state.word47;
        output[188] = (byte) (word47 & 0xff);
        output[189] = (byte) (word47 >>> 8 & 0xff);
        output[190] = (byte) (word47 >>> 16 & 0xff);
        output[191] = (byte) (word47 >> 24);
        int word48 = state.word48;
        output[192] = (byte) (word48 & 0xff);
        output[193] = (byte) (word48 >>> 8 & 0xff);
        output[194] = (byte) (word48 >>> 16 & 0xff);
        output[195] = (byte) (word48 >> 24);
        int word49 = state.word49;
        output[196] = (byte) (word49 & 0xff);
        output[197] = (byte) (word49 >>> 8 & 0xff);
        output[198] = (byte) (word49 >>> 16 & 0xff);
        output[199] = (byte) (word49 >> 24);
        int word50 = state.word50;
        output[200] = (byte) (word50 & 0xff);
        output[201] = (byte) (word50 >>> 8 & 0xff);
        output[202] = (byte) (word50 >>> 16 & 0xff);
        output[203] = (byte) (word50 >> 24);
        int word51 = state.word51;
        output[204] = (byte) (word51 & 0xff);
        output[205] = (byte) (word51 >>> 8 & 0xff);
        output[206] = (byte) (word51 >>> 16 & 0xff);
        output[207] = (byte) (word51 >> 24);
        output[208] = (byte) (word52 & 0xff);
        output[209] = (byte) (word52 >>> 8 & 0xff);
        output[210] = (byte) (word52 >>> 16 & 0xff);
        output[211] = (byte) (word52 >> 24);
        output[212] = (byte) (word53 & 0xff);
        output[213] = (byte) (word53 >>> 8 & 0xff);
        output[214] = (byte) (word53 >>> 16 & 0xff);
        output[215] = (byte) (word53 >> 24);
        int word54 = state.word54;
        output[216] = (byte) (word54 & 0xff);
        output[217] = (byte) (word54 >>> 8 & 0xff);
        output[218] = (byte) (word54 >>> 16 & 0xff);
        output[219] = (byte) (word54 >> 24);
        int word55 = state.word55;
        output[220] = (byte) (word55 & 0xff);
        output[221] = (byte) (word55 >>> 8 & 0xff);
        output[222] = (byte) (word55 >>> 16 & 0xff);
        output[223] = (byte) (word55 >> 24);
        int word56 = state.word56;
        output[224] = (byte) (word56 & 0xff);
        output[225] = (byte) (word56 >>> 8 & 0xff);
        output[226] = (byte) (word56 >>> 16 & 0xff);
        output[227] = (byte) (word56 >> 24);
        int word57 = state.word57;
        output[228] = (byte) (word57 & 0xff);
        output[229] = (byte) (word57 >>> 8 & 0xff);
        output[230] = (byte) (word57 >>> 16 & 0xff);
        output[231] = (byte) (word57 >> 24);
        int word58 = state.word58;
        output[232] = (byte) (word58 & 0xff);
        output[233] = (byte) (word58 >>> 8 & 0xff);
        output[234] = (byte) (word58 >>> 16 & 0xff);
        output[235] = (byte) (word58 >> 24);
        int word59 = state.word59;
        output[236] = (byte) (word59 & 0xff);
        output[237] = (byte) (word59 >>> 8 & 0xff);
        output[238] = (byte) (word59 >>> 16 & 0xff);
        output[239] = (byte) (word59 >> 24);
        int word60 = state.word60;
        output[240] = (byte) (word60 & 0xff);
        output[241] = (byte) (word60 >>> 8 & 0xff);
        output[242] = (byte) (word60 >>> 16 & 0xff);
        output[243] = (byte) (word60 >> 24);
        int word61 = state.word61;
        output[244] = (byte) (word61 & 0xff);
        output[245] = (byte) (word61 >>> 8 & 0xff);
        output[246] = (byte) (word61 >>> 16 & 0xff);
        output[247] = (byte) (word61 >> 24);
        output[248] = (byte) (word62 & 0xff);
        output[249] = (byte) (word62 >>> 8 & 0xff);
        output[250] = (byte) (word62 >>> 16 & 0xff);
        output[251] = (byte) (word62 >> 24);
        int word63 = state.word63;
        output[252] = (byte) (word63 & 0xff);
        output[253] = (byte) (word63 >>> 8 & 0xff);
        output[254] = (byte) (word63 >>> 16 & 0xff);
        output[255] = (byte) (word63 >> 24);
    }

    /** 读取指定字节长度 */
    public final byte[] readBytes(int length) {
        // Value must be the PdfReaderBase from the kind 1 constructor; the requested length goes
        // straight to its readBlock.
        return ((PdfReaderBase)this.value).readBlock(length);
    }

    @Override
    public final Object getIdentity() {
        // Returns the row array itself, so changes made through it are seen by this object.
        return (BitArray[]) this.value;
    }

    @Override
    public final void setTokenDetails(Object sinkBuilder) {
        SinkBuilder sink = (SinkBuilder) sinkBuilder;
        int flags = ClientCore.flags;
        // Hands the ElementTarget held in value to the builder as its target; only the builder is
        // changed.
        sink.setTarget((ElementTarget) this.value);
    }

    @Override
    public final ValueSequence block(int index) {
        // Wraps the row in a new BoolVector on each call, or returns null for a null row.
        return ((BitArray[])this.value)[index] == null ? null : new BoolVector(((BitArray[])this.value)[index]);
    }

    public final boolean isEqualAt(int index, int position, Formattable node) {
        // Only an editable node can match; it is then read as a BooleanNode and compared with the
        // stored bit. An editable node of another type throws ClassCastException, and a null row
        // throws NullPointerException.
        return node.isEditable() && ((BooleanNode)node).booleanValue() == ((BitArray[])this.value)[index].get(position);
    }

    @Override
    public final Object evaluate(int index, int position, ScriptCursor cursor) {
        // Unlike cellCount, this throws on a null row.
        return ((BitArray[])this.value)[index].get(position);
    }

    @Override
    public final int typeAt(int index) {
        // Returns the same code 2 for every index, whatever the row holds and whether or not it is
        // null.
        return 2;
    }

    public final int readIntValue() {
        // Takes the unsigned value from ImageCodecs.toUnsignedLong and keeps its low 32 bits as an
        // int, so values of 2^31 and above come out negative; for example, 0x80000000 gives
        // Integer.MIN_VALUE.
        return (int)(ImageCodecs.toUnsignedLong(((PdfReaderBase)this.value).readUInt32()) & 4294967295L);
    }

    /** 读取指定字符长度 */
    public final char[] readChars(int length) {
        // Reads length single bytes and masks each to 0 to 255, so a byte above 127 becomes char
        // 128 to 255 instead of a sign-extended 0xFFxx. Length 0 returns an empty array, and a
        // negative length throws NegativeArraySizeException.
        char[] chars = new char[length];

        for(int i = 0; i < length; ++i) {
            chars[i] = (char)(((PdfReaderBase)this.value).readByte() & 255);
        }

        return chars;
    }

    public final ArrayList getOrCreateList() {
        // Creates the list on first use, for example after the kind 5 constructor left value null,
        // and returns that same list on later calls. A non-null value of another type throws
        // ClassCastException.
        if ((ArrayList)this.value == null) {
            this.value = new ArrayList();
        }

        return (ArrayList)this.value;
    }

    @Override
    public final Formattable getCell(int index, int position) {
        // Returns the shared TRUE or FALSE constants, so equal bits give the same instance; a null
        // row throws NullPointerException.
        return ((BitArray[])this.value)[index].get(position) ? BooleanNode.TRUE : BooleanNode.FALSE;
    }

    /** 读取Long */
    public final long readLongValue() {
        // The font tables are big-endian: the 32-bit value read is byte-swapped by
        // ImageCodecs.toUnsignedLong into an unsigned value (a head version of 1.0 gives 65536).
        return ImageCodecs.toUnsignedLong(((PdfReaderBase)this.value).readUInt32());
    }

    @Override
    public final Object createCipher(String transformation) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // Passes the transformation with null as the second argument. The checked exceptions from
        // the provider reach the caller unchanged.
        return ((CipherProvider)this.value).create(transformation, null);
    }

    @Override
    public final void onError(String message) {
        // Turns the message into a Status through StatusFactory and reports it on the FileSet held
        // in value.
        Status status = StatusFactory.INSTANCE.fromMessage(message);
        ((FileSet)this.value).report(status);
    }

    /** 读取Short */
    public final short readShortValue() {
        // Masks the unsigned 16-bit value to 16 bits and narrows it to short, so 0xFFFF reads as
        // -1 and 0x7FFF as 32767.
        return (short)(ImageCodecs.toInt(((PdfReaderBase)this.value).readUInt16()) & '\uffff');
    }

    /** 读取Int */
    public final int readUnsignedInt() {
        // A big-endian unsigned 16-bit value (loca offsets, glyph flags and indices).
        return ImageCodecs.toInt(((PdfReaderBase)this.value).readUInt16());
    }

    @Override
    public final void writeBundle(BundleTarget target) {
        // Value must be a Bundle, which is passed to the target as it is.
        target.putBundle((Bundle)this.value);
    }

    @Override
    public final void appendTo(int index, int position, StringBuilder builder, FormulaTextBuilder textBuilder) {
        // Writes the bit as upper-case TRUE or FALSE; a null row throws before anything is
        // appended.
        builder.append(((BitArray[])this.value)[index].get(position) ? "TRUE" : "FALSE");
    }

    /** 读取Byte */
    public final byte readByteValue() {
        // Returns the raw signed byte, so 0xFF comes back as -1, whereas readChars masks it to
        // 255.
        return ((PdfReaderBase)this.value).readByte();
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so any throwable, checked or not, is thrown as it
        // is. The method never returns; its RuntimeException return type only lets callers write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }
}
