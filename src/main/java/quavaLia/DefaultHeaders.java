/*
 * Builds the default request headers: Disc-Id and Organization-Id always, then device identifiers
 * when BlurayInfo reports online capability, otherwise fixed Player-Id and PMSN values.
 */
package quavaLia;

public class DefaultHeaders extends HeaderList
{
  private String discId;
  private String organizationId;

  public DefaultHeaders()
  {
    discId=ParseUtil.getDiscId();
    organizationId=ParseUtil.getOrganizationId();

    addHeader("Disc-Id",discId);
    addHeader("Organization-Id",organizationId);

    if(BlurayInfo.isOnlineCapable())
    {
      addHeader("Player-Id",BlurayInfo.getDeviceBindingIdString());
      addHeader("PMSN",BlurayInfo.getPmsnHex());

      // Unlike Disc-Id, which is formatted as a dashed UUID, this sends the disc id as read.
      addHeader("Unformatted-Disc-Id",ParseUtil.readDiscId());
      addHeader("Unformatted-Player-Id",BlurayInfo.getDeviceBindingIdHex());
      addHeader("Unformatted-Volume-Id",BlurayInfo.getVolumeIdHex());
    }
    else
    {
      addHeader("Player-Id","00000000-0000-0000-0000-000000000000");
      addHeader("PMSN","null");
    }
  }
}
