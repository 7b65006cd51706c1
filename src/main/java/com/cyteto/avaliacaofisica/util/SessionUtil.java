/*
 * Reads and writes the user's session and sync bookkeeping through two stores. Token, trainer
 * data, student ids, the student flag, the general last-update date and the authorization header
 * go to SessionStore. Per-section sync dates, record totals, type, reset flag, email and password
 * go to the default SharedPreferences under fixed keys. Date values in preferences are kept as
 * strings in the ddMMyyyy-HHmmss pattern and parsed back on read. String and array getters turn a
 * missing value into an empty string or an empty array.
 */
package com.cyteto.avaliacaofisica.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.common.SessionStore;

import java.util.Date;

public class SessionUtil {
    /**
     * Default shared preferences of the context. Each write uses commit, which stores the value
     * before the setter returns.
     */
    private SharedPreferences prefs;
    // The one session: what login wrote is read here through SessionStore.
    private final SessionStore store;

    /**
     * Both stores are resolved from the context once, and every later call goes through these two
     * references.
     */
    public SessionUtil(Context applicationContext) {
        prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        store = SessionStore.Companion.getInstance(applicationContext);
    }

    public void setToken(String token) { store.setToken(token); }
    public String getToken() {
        // A missing token is returned as an empty string, so callers never get null. The name,
        // logo and trainer getters below do the same.
        return store.getToken() == null ? "" : store.getToken();
    }
    public void setNomeTreinador(String nome) { store.setTrainerName(nome); }
    public String getNomeTreinador() {
        return store.getTrainerName() == null ? "" : store.getTrainerName();
    }
    /**
     * Parses the text with the same ddMMyyyy-HHmmss pattern used in preferences; a null string
     * clears the stored date.
     */
    public void setLastUpdate(String lastUpdate) { store.setLastUpdate(lastUpdate == null ? null : DateUtil.INSTANCE.stringToDate(lastUpdate, "ddMMyyyy-HHmmss")); }
    public void setLastUpdate(Date lastUpdate) {
        store.setLastUpdate(lastUpdate);
    }
    public Date getLastUpdate() {
        return store.getLastUpdate();
    }
    public void setLastUpdateGeral(Date lastUpdate) {
        String val = null;
        if (lastUpdate != null) {
            // For example, 5 March 2024 at 14:30:00 is stored as 05032024-143000. A null date
            // leaves the value null, and SharedPreferences treats putString with null as removing
            // the key.
            val = DateUtil.INSTANCE.dateToString(lastUpdate, "ddMMyyyy-HHmmss");
        }
        prefs.edit().putString("lastUpdateGeral", val).commit();
    }
    public Date getLastUpdateGeral() {
        String val = prefs.getString("lastUpdateGeral", "");
        // A missing or removed key reads as empty and falls back to 01011800-000000, which parses
        // as 1 January 1800 at 00:00:00, so a Date is returned instead of null. The three other
        // section getters below use the same fallback.
        if (val == null || val.length() ==0) {
            val = "01011800-000000";
        }
        return DateUtil.INSTANCE.stringToDate(val, "ddMMyyyy-HHmmss");
    }
    public void setLastUpdateExercicios(Date lastUpdate) {
        String val = null;
        if (lastUpdate != null) {
            val = DateUtil.INSTANCE.dateToString(lastUpdate, "ddMMyyyy-HHmmss");
        }
        prefs.edit().putString("lastUpdateExercicios", val).commit();
    }
    public Date getLastUpdateExercicios() {
        String val = prefs.getString("lastUpdateExercicios", "");
        if (val == null || val.length() ==0) {
            val = "01011800-000000";
        }
        return DateUtil.INSTANCE.stringToDate(val, "ddMMyyyy-HHmmss");
    }
    public void setLastUpdateTreinos(Date lastUpdate) {
        String val = null;
        if (lastUpdate != null) {
            val = DateUtil.INSTANCE.dateToString(lastUpdate, "ddMMyyyy-HHmmss");
        }
        prefs.edit().putString("lastUpdateTreinos", val).commit();
    }
    public Date getLastUpdateTreinos() {
        String val = prefs.getString("lastUpdateTreinos", "");
        if (val == null || val.length() ==0) {
            val = "01011800-000000";
        }
        return DateUtil.INSTANCE.stringToDate(val, "ddMMyyyy-HHmmss");
    }
    public void setLastUpdateAlunos(Date lastUpdate) {
        String val = null;
        if (lastUpdate != null) {
            val = DateUtil.INSTANCE.dateToString(lastUpdate, "ddMMyyyy-HHmmss");
        }
        prefs.edit().putString("lastUpdateAlunos", val).commit();
    }
    public Date getLastUpdateAlunos() {
        String val = prefs.getString("lastUpdateAlunos", "");
        if (val == null || val.length() ==0) {
            val = "01011800-000000";
        }
        return DateUtil.INSTANCE.stringToDate(val, "ddMMyyyy-HHmmss");
    }
    public void setAlunoId(String[] multiCodigos) {
        store.setStudentIds(multiCodigos);
    }
    public void setIdAluno(Long idAluno) {
        store.setStudentId(idAluno);
    }
    public Long getIdAluno()
    {
       return store.getStudentId();
    }
    public void setTotalAlunos(Long total) {
        // The Long is unboxed for putLong, so a null total throws a NullPointerException. The
        // getters return 0 when the key is absent.
        prefs.edit().putLong("totalAlunos", total).commit();
    }
    public Long getTotalAlunos()
    {
        return prefs.getLong("totalAlunos", 0L);
    }
    public void setTotalTreinos(Long total) {
        prefs.edit().putLong("totalTreinos", total).commit();
    }
    public Long getTotalTreinos()
    {
        return prefs.getLong("totalTreinos", 0L);
    }
    public void setTotalFeedabacks(Long total) {
        prefs.edit().putLong("totalFeedabacks", total).commit();
    }
    public Long getTotalFeedabacks()
    {
        return prefs.getLong("totalFeedabacks", 0L);
    }
    public void setTotalAvaliacoes(Long total) {
        prefs.edit().putLong("totalAvaliacoes", total).commit();
    }
    public Long getTotalAvaliacoes()
    {
        return prefs.getLong("totalAvaliacoes", 0L);
    }
    public String[] getAlunoId()
    {
        // A missing list becomes an empty array, so callers can loop over it without a null check.
        String[] multi = store.getStudentIds();
        if (multi != null)
           return multi;
        else
            return new String[]{};
    }
    public void setLogoTreinador(String logoTreinador) {
        store.setTrainerLogo(logoTreinador);
    }
    public String getLogoTreinador() {
        return store.getTrainerLogo() == null ? "" : store.getTrainerLogo();
    }
    public void setTipo(String tipoAluno) {
        prefs.edit().putString("tipo",  tipoAluno).commit();
    }
    public String getTipo() {
        return prefs.getString("tipo", "");
    }
    public void setAluno(Boolean aluno)
    {
        store.setStudent(aluno);
    }
    public Boolean getAluno()
    {
        return store.isStudent();
    }

    public void setZerou(Boolean zerar) {
        // Unboxed like the totals: a null value throws, and an absent key reads as false.
        prefs.edit().putBoolean("zerar", zerar).commit();
    }
    public Boolean getZerou() {
        return prefs.getBoolean("zerar", false);
    }
    public void setTreinador(String treinador) {
        store.setTrainer(treinador);
    }
    public String getTreinador() { return store.getTrainer() == null ? "" : store.getTrainer(); }
    public String getAuthorization() {
        // Returned as the store gives it, without the empty-string mapping the other string
        // getters apply.
        return store.getAuthorizationHeader();
    }
    public void setEmail(String email) {
        prefs.edit().putString("email", email).commit();
    }
    public String getEmail() {
        return prefs.getString("email", "");
    }
    public void setSenha(String senha) {
        prefs.edit().putString("senha", senha).commit();
    }
    public String getSenha() {
        return prefs.getString("senha", "");
    }
}
