package com.cyteto.avaliacaofisica.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

public class SessionUtil {
    private SharedPreferences prefs;

    public SessionUtil(Context applicationContext) {
        prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
    }

    public void setToken(String token) { prefs.edit().putString("token", token).commit(); }
    public String getToken() {
        return prefs.getString("token", "");
    }
    public void setNomeTreinador(String nome) { prefs.edit().putString("nomeTreinador", nome).commit(); }
    public String getNomeTreinador() {
        return prefs.getString("nomeTreinador", "");
    }
    public void setLastUpdate(String lastUpdate) { prefs.edit().putString("lastUpdate", lastUpdate).commit(); }
    public void setLastUpdate(Date lastUpdate) {
        String val = null;
        if (lastUpdate != null) {
            val = DateUtil.INSTANCE.dateToString(lastUpdate, "ddMMyyyy-HHmmss");
        }
        prefs.edit().putString("lastUpdate", val).commit();
    }
    public Date getLastUpdate() {
        String val = prefs.getString("lastUpdate", "");
        if (val == null || val.length() ==0) {
            val = "01011800-000000";
        }
        return DateUtil.INSTANCE.stringToDate(val, "ddMMyyyy-HHmmss");
    }
    public void setLastUpdateGeral(Date lastUpdate) {
        String val = null;
        if (lastUpdate != null) {
            val = DateUtil.INSTANCE.dateToString(lastUpdate, "ddMMyyyy-HHmmss");
        }
        prefs.edit().putString("lastUpdateGeral", val).commit();
    }
    public Date getLastUpdateGeral() {
        String val = prefs.getString("lastUpdateGeral", "");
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

        if (multiCodigos == null) {
            prefs.edit().putString("idAlunoD", null).commit();
            prefs.edit().putString("idAlunoV", null).commit();
        } else {
            prefs.edit().putString("idAlunoD", multiCodigos[0]).commit();
            prefs.edit().putString("idAlunoV", multiCodigos[1]).commit();
        }

    }
    public void setIdAluno(Long idAluno) {
        prefs.edit().putLong("idAluno", idAluno).commit();
    }
    public Long getIdAluno()
    {
       return prefs.getLong( "idAluno", 0L);
    }
    public void setTotalAlunos(Long total) {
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
        String[] multi =  new String[]{
              prefs.getString( "idAlunoD", ""),
              prefs.getString("idAlunoV", "")
        };
        if (multi[0] != null && multi[1] != null && !multi[0].isEmpty() && !multi[1].isEmpty())
           return multi;
        else
            return new String[]{};
    }
    public void setLogoTreinador(String logoTreinador) {
        prefs.edit().putString("logoTreinador", logoTreinador).commit();
    }
    public String getLogoTreinador() {
        return prefs.getString("logoTreinador", "");
    }
    public void setTipo(String tipoAluno) {
        prefs.edit().putString("tipo",  tipoAluno).commit();
    }
    public String getTipo() {
        return prefs.getString("tipo", "");
    }
    public void setAluno(Boolean aluno)
    {
        prefs.edit().putBoolean("aluno", aluno).commit();
    }
    public Boolean getAluno()
    {
        return prefs.getBoolean("aluno", false);
    }

    public void setZerou(Boolean zerar) {
        prefs.edit().putBoolean("zerar", zerar).commit();
    }
    public Boolean getZerou() {
        return prefs.getBoolean("zerar", false);
    }
    public void setTreinador(String treinador) {
        prefs.edit().putString("treinador", treinador).commit();
    }
    public String getTreinador() { return prefs.getString("treinador", ""); }
    public String getAuthorization() {
        return "Bearer " + prefs.getString("token", "");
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
