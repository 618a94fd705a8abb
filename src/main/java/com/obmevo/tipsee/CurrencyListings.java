/*
 * Builds a currency picker as radio buttons and reports the symbol for the saved choice. The
 * selected index is kept in settings under "currency": the constructor loads it, the group's
 * listener saves it, and getcurrency reads the in-memory copy to choose a symbol. Labels and
 * symbols come from a lazily built map, shared by all instances, from each currency to the first
 * country locale that uses it. The parallel currency_symbols array supplies the label symbol when
 * no locale is found.
 */
package com.obmevo.tipsee;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CurrencyListings {

    /**
     * Built once on first use and shared by all instances; volatile makes the double-checked
     * locking in getCurrencyLocaleMap publish the finished map to other threads.
     */
    private static volatile Map<Currency, Locale> CURRENCY_LOCALE_MAP;
    // Dont forget add new country code here if you want add more currency option
    String countrycodes[] = {"United States Dollar(USD)", "Albania Lek(ALL)",
            "Afghanistan Afghani(AFN)", "Argentina Peso(ARS)", "Aruba Guilder(AWG)",
            "Australia Dollar(AUD)", "Azerbaijan New Manat(AZN)", "Bahamas Dollar(BSD)",
            "Barbados Dollar(BBD)", "Belarus Ruble(BYR)", "Belize Dollar(BZD)", "Bermuda Dollar(BMD)",
            "Bolivia Boliviano(BOB)", "Bosnia and Herzegovina\n Convertible Marka(BAM)",
            "Botswana Pula(BWP)", "Bulgaria Lev(BGN)", "Brazil Real(BRL)", "Brunei Darussalam Dollar(BND)",
            "Cambodia Riel(KHR)", "Canada Dollar(CAD)", "Cayman Islands Dollar(KYD)", "Chile Peso(CLP)",
            "China Yuan Renminbi(CNY)", "Colombia Peso(COP)", "Costa Rica Colon(CRC)",
            "Croatia Kuna(HRK)", "Cuba Peso(CUP)", "Czech Republic Koruna(CZK)", "Denmark Krone(DKK)",
            "Dominican Republic Peso(DOP)", "East Caribbean Dollar(XCD)", "Egypt Pound(EGP)",
            "El Salvador Colon(SVC)", "Estonia Kroon(EEK)", "Euro Member Countries(EUR)",
            "Falkland Islands (Malvinas) Pound(FKP)", "Fiji Dollar(FJD)", "Ghana Cedi(GHC)",
            "Gibraltar Pound(GIP)", "Guatemala Quetzal(GTQ)", "Guernsey Pound(GGP)",
            "Guyana Dollar(GYD)", "Honduras Lempira(HNL)", "Hong Kong Dollar(HKD)",
            "Hungary Forint(HUF)", "Iceland Krona(ISK)", "India Rupee(INR)", "Indonesia Rupiah(IDR)",
            "Iran Rial(IRR)", "Isle of Man Pound(IMP)", "Israel Shekel(ILS)", "Jamaica Dollar(JMD)",
            "Japan Yen(JPY)", "Jersey Pound,JEP)", "Kazakhstan Tenge(KZT)", "Korea (North) Won(KPW)",
            "Korea (South) Won(KRW)", "Kyrgyzstan Som(KGS)", "Laos Kip(LAK)", "Latvia Lat(LVL)",
            "Lebanon Pound(LBP)", "Liberia Dollar(LRD)", "Lithuania Litas(LTL)",
            "Macedonia Denar(MKD)", "Malaysia Ringgit(MYR)", "Mauritius Rupee(MUR)", "Mexico Peso(MXN)",
            "Mongolia Tughrik(MNT)", "Mozambique Metical(MZN)", "Namibia Dollar(NAD)",
            "Nepal Rupee(NPR)", "Netherlands Antilles Guilder(ANG)", "New Zealand Dollar(NZD)",
            "Nicaragua Cordoba(NIO)", "Nigeria Naira(NGN)", "Korea (North) Won(KPW)",
            "Norway Krone(NOK)", "Oman Rial(OMR)", "Pakistan Rupee(PKR)", "Panama Balboa(PAB)",
            "Paraguay Guarani(PYG)", "Peru Nuevo Sol(PEN)", "Philippines Peso(PHP)",
            "Poland Zloty(PLN)", "Qatar Riyal(QAR)", "Romania New Leu(RON)",
            "Russia Ruble(RUB)", "Saint Helena Pound(SHP)", "Saudi Arabia Riyal(SAR)",
            "Serbia Dinar(RSD)", "Seychelles Rupee(SCR)", "Singapore Dollar(SGD)",
            "Solomon Islands Dollar(SBD)", "Somalia Shilling(SOS)", "South Africa Rand(ZAR)",
            "Korea (South) Won(KRW)", "Sri Lanka Rupee(LKR)", "Sweden Krona(SEK)",
            "Switzerland Franc(CHF)", "Suriname Dollar(SRD)", "Syria Pound(SYP)",
            "Taiwan New Dollar(TWD)", "Thailand Baht(THB)", "Trinidad and Tobago Dollar(TTD)",
            "Turkey Lira(TRL)", "Tuvalu Dollar(TVD)", "Ukraine Hryvnia(UAH)",
            "United Kingdom Pound(GBP)", "Uruguay Peso(UYU)", "Uzbekistan Som(UZS)",
            "Venezuela Bolivar(VEF)", "Viet Nam Dong(VND)", "Yemen Rial(YER)",
            "Zimbabwe Dollar(ZWD)"};

    /**
     * Indexed in step with countrycodes: entry i is the fallback symbol for countrycodes[i], so
     * both arrays must keep the same order and length.
     */
    String currency_symbols[] = {"$", "Lek", "\u00d8\u008b", "$", "\u00c6\u0092", "$",
            "\u00d0\u00bc\u00d0\u00b0\u00d0\u00bd", "$", "$", "p.", "BZ$", "$", "$b", "KM", "P",
            "\u00d0\u00bb\u00d0\u00b2", "R$", "$", "\u00e1\u009f\u009b", "$", "$", "$", "\u00c2\u00a5", "$",
            "\u00e2\u0082\u00a1", "kn", "\u00e2\u0082\u00b1", "K\u00ef\u00bf\u00bd?", "kr", "RD$", "$",
            "\u00c2\u00a3", "$", "kr", "\u00e2\u0082\u00ac", "\u00c2\u00a3", "$", "\u00c2\u00a2", "\u00c2\u00a3",
            "Q", "\u00c2\u00a3", "$", "L", "$", "Ft", "kr", "rp", "Rp", "\u00ef\u00b7\u00bc", "\u00c2\u00a3",
            "\u00e2\u0082\u00aa", "J$", "\u00c2\u00a5", "\u00c2\u00a3", "\u00d0\u00bb\u00d0\u00b2",
            "\u00e2\u0082\u00a9", "\u00e2\u0082\u00a9", "\u00d0\u00bb\u00d0\u00b2", "\u00e2\u0082\u00ad", "Ls",
            "\u00c2\u00a3", "$", "Lt", "\u00d0\u00b4\u00d0\u00b5\u00d0\u00bd", "RM", "\u00e2\u0082\u00a8", "$",
            "\u00e2\u0082\u00ae", "MT", "$", "\u00e2\u0082\u00a8", "\u00c6\u0092", "$", "C$",
            "\u00e2\u0082\u00a6", "\u00e2\u0082\u00a9", "kr", "\u00ef\u00b7\u00bc", "\u00e2\u0082\u00a8", "B/.",
            "Gs", "S/.", "\u00e2\u0082\u00b1", "z\u00c5\u0082", "\u00ef\u00b7\u00bc", "lei",
            "\u00d1\u0080\u00d1\u0083\u00d0\u00b1", "\u00c2\u00a3", "\u00ef\u00b7\u00bc",
            "\u00d0\u0094\u00d0\u00b8\u00d0\u00bd.", "\u00e2\u0082\u00a8", "$", "$", "S", "R",
            "\u00e2\u0082\u00a9", "\u00e2\u0082\u00a8", "kr", "CHF", "$", "\u00c2\u00a3", "NT$",
            "\u00e0\u00b8\u00bf", "TT$", "\u00e2\u0082\u00a4", "$", "\u00e2\u0082\u00b4", "\u00c2\u00a3", "$U",
            "\u00d0\u00bb\u00d0\u00b2", "Bs", "\u00e2\u0082\u00ab", "\u00ef\u00b7\u00bc", "Z$"};
    /**
     * Index into countrycodes of the saved currency; 0 is the first entry.
     */
    int currentlyselected = 0;
    Context pub_context;
    PubOperations pubops;


    /**
     * Reads the saved index once; later choices made through listall's listener update
     * currentlyselected directly.
     */
    public CurrencyListings(Context context) {
        pub_context = context;
        pubops = new PubOperations(context);
        // get setting value for currency countrycode
        currentlyselected = pubops.getsettings("currency", 0);
    }

    /**
     * Each button gets the id 8400 + i, so the listener recovers the array index as checkedId -
     * 8400; the button at currentlyselected starts checked.
     */
    public void listall(RadioGroup rg, ScrollView sv, TextView tview) {

        // detach the listener so rebuilding the buttons does not trigger it
        rg.setOnCheckedChangeListener(null);
        rg.removeAllViews();
        Map<Currency, Locale> currencyLocaleMap = getCurrencyLocaleMap();
        for (int i = 0; i < countrycodes.length; i++) {
            RadioButton rbtn = new RadioButton(pub_context);
            String curr = countrycodes[i];
            // The code comes from the last four characters with brackets removed, so "United
            // States Dollar(USD)" gives "USD)" and then "USD". Every entry must therefore end with
            // a three-letter code and a closing bracket.
            String extracted = curr.substring(curr.length() - 4).replace("(", "")
                    .replace(")", "");
            try {
                // Currency.getInstance throws IllegalArgumentException for a code the runtime does
                // not know, which the catch turns into the fallback symbol.
                Currency currency = Currency.getInstance(extracted);
                Locale locale = currencyLocaleMap.get(currency);
                if (locale != null) {
                    // The symbol is localized to a country that uses the currency, not to the
                    // device locale.
                    rbtn.setText(countrycodes[i] + " - " + currency.getSymbol(locale));
                } else {
                    rbtn.setText(countrycodes[i] + " - " + currency_symbols[i]);
                }
            } catch (Exception e) {
                rbtn.setText(countrycodes[i] + " - " + currency_symbols[i]);
            }
            rbtn.setTextSize(14);

            // set checked on currently selected
            rbtn.setChecked(currentlyselected == i);
            rbtn.setId(8400 + i);
            rg.addView(rbtn);
        }
        // Attached only after all buttons are added, so the setChecked calls above neither save a
        // setting nor hide the list.
        rg.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            int idx = checkedId - 8400;
            // The index is stored as a string under the same key the constructor reads with
            // getsettings.
            pubops.changesettings("currency", String.valueOf(idx));
            sv.setVisibility(View.GONE);

            // change text displayed count
            String currencytemp[] = countrycodes[idx].split("\\(");
            tview.setText(currencytemp[currencytemp.length - 1].replace(")", ""));
            // Keeps the in-memory choice in step with the saved setting, so a later getcurrency or
            // listall call uses it without reloading.
            currentlyselected = idx;
        });
    }

    /**
     * Returns "$" when the code is unknown, when no locale uses the currency, or when the index is
     * out of range, since the array access is inside the try. Unlike listall it never falls back
     * to currency_symbols. A found symbol has "US" removed, so a result such as "US$" becomes "$".
     */
    public String getcurrency() {
        Map<Currency, Locale> currencyLocaleMap = getCurrencyLocaleMap();
        try {
            String curr = countrycodes[currentlyselected];
            String extracted = curr.substring(curr.length() - 4).replace("(", "")
                    .replace(")", "");
            Currency currency = Currency.getInstance(extracted);
            Locale locale = currencyLocaleMap.get(currency);
            if (locale != null) {
                return currency.getSymbol(locale).replace("US", "");
            }
            return "$";
        } catch (Exception e) {
            return "$";
        }
    }

    /**
     * The unsynchronized null test skips the lock once the map exists, and the second test inside
     * the lock stops two threads from both building it.
     */
    private static Map<Currency, Locale> getCurrencyLocaleMap() {
        if (CURRENCY_LOCALE_MAP == null) {
            synchronized (CurrencyListings.class) {
                if (CURRENCY_LOCALE_MAP == null) {
                    CURRENCY_LOCALE_MAP = buildCurrencyLocaleMap();
                }
            }
        }
        return CURRENCY_LOCALE_MAP;
    }

    private static Map<Currency, Locale> buildCurrencyLocaleMap() {
        Map<Currency, Locale> map = new HashMap<>();

        // Locales without a country are skipped because Currency.getInstance(Locale) needs a
        // country and would otherwise throw.
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getCountry().isEmpty()) {
                continue;
            }
            try {
                Currency currency = Currency.getInstance(locale);
                // Only the first locale seen for a currency is kept, so for a currency used in
                // several countries the chosen locale depends on the order returned by
                // getAvailableLocales.
                if (!map.containsKey(currency)) {
                    map.put(currency, locale);
                }
            } catch (Exception ignore) {
                // Ignore exceptions. If there is no matching currency
                // for a given country it is silently ignored.
            }
        }
        return map;
    }

}
