package app.render;

/**
 * The revision record MethodBodyReader.readMemberTable reads: a ColumnRecord (default size 6) under
 * the reader's name. The writers (PacketWriter.writeBlock, HeaderPacket) take it as a ColumnRecord.
 */
public final class MemberTable extends ColumnRecord {
}
