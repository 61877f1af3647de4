/*
 * A fixed 262144-byte buffer whose used count marks the filled prefix.
 */
package quavaLia;

class ByteBlock
{
  public byte[] data;
  public int used;

  public ByteBlock()
  {
    data=new byte[262144];
  }

  public int getRemaining()
  {
    return data.length-used;
  }
}
