/*
 * Checks a three-letter language code against a fixed set of codes that is built once when the
 * class loads. find returns its argument when the code is in the set and null when it is not, so a
 * caller can use one value both as the result and as the test.
 */
package quavaLia;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The ISO 639-2 three-letter language codes, in both the terminology and the bibliographic form
 * (for example "fra" and "fre").
 */
public class LanguageTable {

	/**
	 * The list is split on single spaces. The trailing space adds no empty entry, because split
	 * drops trailing empty strings. Matching is exact and case-sensitive, so "FRA" is not found
	 * while "fra" is.
	 */
	private static final HashSet codes = new HashSet(Arrays.asList((
			"aar abk ace ach ada ady afa afh afr ain aka akk alb ale alg alt amh ang anp apa ara arc "
			+ "arg arm arn arp art arw asm ast ath aus ava ave awa aym aze bad bai bak bal bam ban baq "
			+ "bas bat bej bel bem ben ber bho bih bik bin bis bla bnt bod bos bra bre btk bua bug bul "
			+ "bur byn cad cai car cat cau ceb cel ces cha chb che chg chi chk chm chn cho chp chr chu "
			+ "chv chy cmc cnr cop cor cos cpe cpf cpp cre crh crp csb cus cym cze dak dan dar day del "
			+ "den deu dgr din div doi dra dsb dua dum dut dyu dzo efi egy eka ell elx eng enm epo est "
			+ "eus ewe ewo fan fao fas fat fij fil fin fiu fon fra fre frm fro frr frs fry ful fur gaa "
			+ "gay gba gem geo ger gez gil gla gle glg glv gmh goh gon gor got grb grc gre grn gsw guj "
			+ "gwi hai hat hau haw heb her hil him hin hit hmn hmo hrv hsb hun hup hye iba ibo ice ido "
			+ "iii ijo iku ile ilo ina inc ind ine inh ipk ira iro isl ita jav jbo jpn jpr jrb kaa kab "
			+ "kac kal kam kan kar kas kat kau kaw kaz kbd kha khi khm kho kik kin kir kmb kok kom kon "
			+ "kor kos kpe krc krl kro kru kua kum kur kut lad lah lam lao lat lav lez lim lin lit lol "
			+ "loz ltz lua lub lug lui lun luo lus mac mad mag mah mai mak mal man mao map mar mas may "
			+ "mdf mdr men mga mic min mis mkd mkh mlg mlt mnc mni mno moh mon mos mri msa mul mun mus "
			+ "mwl mwr mya myn myv nah nai nap nau nav nbl nde ndo nds nep new nia nic niu nld nno nob "
			+ "nog non nor nqo nso nub nwc nya nym nyn nyo nzi oci oji ori orm osa oss ota oto paa pag "
			+ "pal pam pan pap pau peo per phi phn pli pol pon por pra pro pus que raj rap rar roa roh "
			+ "rom ron rum run rup rus sad sag sah sai sal sam san sas sat scn sco sel sem sga sgn shn "
			+ "sid sin sio sit sla slk slo slv sma sme smi smj smn smo sms sna snd snk sog som son sot "
			+ "spa sqi srd srn srp srr ssa ssw suk sun sus sux swa swe syc syr tah tai tam tat tel tem "
			+ "ter tet tgk tgl tha tib tig tir tiv tkl tlh tli tmh tog ton tpi tsi tsn tso tuk tum tup "
			+ "tur tut tvl twi tyv udm uga uig ukr umb und urd uzb vai ven vie vol vot wak wal war was "
			+ "wel wen wln wol xal xho yao yap yid yor ypk zap zbl zen zgh zha zho znd zul zun zxx zza ").split(" ")));

	/**
	 * Returns the code when it is in the table, otherwise null.
	 */
	public static String find(String code) {
		// Both forms are kept as given and never mapped to each other: find("fre") returns "fre",
		// not "fra". A null argument gives null, because HashSet.contains(null) is false when no
		// null was added.
		return codes.contains(code) ? code : null;
	}
}
